/*
 * Decides whether the stored user may play, download or share an item by testing the user's type
 * code against bits of the item's permission mask. All three methods follow one rule with
 * different bits: a set bit denies the action to one group of type codes, and any other non-blank
 * code is allowed.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;

import com.pelsavio.amway.boku.logic.db.UserDBUtil;
import com.pelsavio.amway.boku.logic.model.UserModel;

public class AppVideoPermission {
	
	/**
	 * 播放权限
	 * @param context
	 * @param permission
	 * @return boolean
	 */
	public static boolean playPermission(Context context,int permission){
		// Stays empty when no user model is returned or its type code is null, which sends the
		// check to the blank-code bit.
		String typeCode = "";
		UserModel userModel = UserDBUtil.getInstance(context).getUserInfo();
		if (userModel != null ){
			typeCode =  userModel.getDstTypeCde() == null ? "" : userModel.getDstTypeCde();
		}
		// Bits tested: 0x1 for a blank or whitespace-only code, 0x8 for PC, 0x40 for SR, 0x200 for
		// SA, PA or SS; for example, mask 0x208 denies PC and SA but allows a blank code and a
		// code such as XY.
		if(((typeCode != null && typeCode.trim().length() != 0 && !typeCode.equals("")) 
				|| ((permission & 0x00000001) == 0)) && (!typeCode.equals("PC") || ((permission & 0x00000008) == 0)) 
				&& ( !typeCode.equals("SR") ||( (permission & 0x00000040) == 0)) 
				&& ( (!(typeCode.equals("SA") || typeCode.equals("PA") || typeCode.equals("SS"))) || ( (permission & 0x00000200) == 0)) 	
				){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 下载权限
	 * @param context
	 * @param permission
	 * @return boolean
	 */
	public static boolean downloadPermission(Context context,int permission){
		String typeCode= "";
		UserModel userModel = UserDBUtil.getInstance(context).getUserInfo();
		if (userModel != null ) {
			typeCode =  userModel.getDstTypeCde() == null ? "" : userModel.getDstTypeCde();
		}
		// Same rule as playPermission with bits 0x2 (blank), 0x10 (PC), 0x80 (SR) and 0x400 (SA,
		// PA, SS).
		if (((typeCode != null && typeCode.trim().length() != 0 && !typeCode.equals(""))
				|| ((permission & 2) == 0)) && (!typeCode.equals("PC") || ((permission & 0x00000010) == 0)) && 
				( !typeCode.equals("SR") || ( (permission & 0x00000080) == 0))  &&
				((!(typeCode.equals("SA") || typeCode.equals("PA") || typeCode.equals("SS"))) || (permission & 0x00000400) == 0)) { 
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 转发权限
	 * @param context
	 * @param permission
	 * @return boolean
	 */
	public static boolean sharePermission(Context context,int permission){
		String typeCode= "";
		UserModel userModel = UserDBUtil.getInstance(context).getUserInfo();
		if (userModel != null ) {
			typeCode =  userModel.getDstTypeCde() == null ? "" : userModel.getDstTypeCde();
		}
		// Same rule with bits 0x4 (blank), 0x20 (PC), 0x100 (SR) and 0x800 (SA, PA, SS).
		if (((typeCode != null && typeCode.trim().length() != 0 && !typeCode.equals(""))
				|| ((permission & 4) == 0)) && (!typeCode.equals("PC") || ((permission & 0x00000020) == 0)) && 
				(!typeCode.equals("SR") || ( (permission & 0x00000100) == 0))  &&
				((!(typeCode.equals("SA") || typeCode.equals("PA") || typeCode.equals("SS"))) || (permission & 0x00000800) == 0)) { 
			return true;
		} else {
			return false;
		}
		
	}
	
}
