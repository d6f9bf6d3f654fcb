/*
 * Turns a server error code into a user-facing message from string resources; an unrecognized code
 * falls back to the same connection-failure text used for a missing one.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.amway_boku.R;

/**
 * error_code
 */
public class ErrorCodeUtil {

	public static String convert(Context context ,String code){

		String value ;
		// TextUtils.isEmpty is true for both null and empty codes, so the equals calls below never
		// see null.
		if(TextUtils.isEmpty(code)){
			value = context.getString(R.string.connnect_fail);
		}else if (code.equals("invalid_ada")){		// ADA 无效
			value = context.getString(R.string.invalid_ada);
		} else if(code.equals("invalid_password")){ // 密码无效
			value = context.getString(R.string.invalid_password);
		}else if(code.equals("invalid_member_status")){ //无效的会员状态
			value = context.getString(R.string.invalid_member_status);
		}else if(code.equals("blacklist")){ //黑名单
			value = context.getString(R.string.blacklist);
		}else if(code.equals("placeholder")){ //占位符
			value = context.getString(R.string.blacklist);
		}else if(code.equals("account_locked")){ //账号被锁
			value = context.getString(R.string.account_locked);
		}else if(code.equals("not_last6_idcard")){ //身份证错误
			value = context.getString(R.string.not_last6_idcard);
		}else if(code.equals("not_last6_ada")){ //ada错误
			value = context.getString(R.string.not_last6_ada);
		} else {
			// Matching is exact and case-sensitive, so for example "Blacklist" or a code with a
			// trailing space ends up here.
			value = context.getString(R.string.connnect_fail);
		}


		return value;
	}
	
}
