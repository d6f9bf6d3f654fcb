/*
 * Decides whether the current user may access something by testing bits of a flag against the type
 * code of the stored user. Each method checks its own set of bits: the first uses 1, 8, 64 and
 * 512, the second uses 2, 16, 128 and 1024, and the third uses 4, 32, 256 and 2048. A set bit for
 * the user's group blocks access, and every other case is allowed.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;

import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.model.UserModel;

public class TypeFlagChecker {
	public static boolean isAllowedByTypeFlag1(Context context, int typeFlag) {
		String userType = "";
		// With no stored user model the type stays empty and is handled like a missing type.
		UserModel userModel = UserPrefs.getInstance(context).getUserModel();
		if (userModel != null) {
			userType = userModel.getDstTypeCde();
		}
		// A missing or blank type blocks access when bit 1 is set, e.g. typeFlag 9 denies a user
		// without a type.
		if ((userType == null || userType.trim().length() == 0 || userType
				.equals("")) && (typeFlag & 1) != 0)
			return false;
		// A null type gets here only when bit 1 was clear; unrecognized type codes are also
		// allowed at the end.
		if (userType == null)
			return true;
		if (userType.equals("PC") && (typeFlag & 8) != 0)
			return false;
		if (userType.equals("SR") && (typeFlag & 64) != 0)
			return false;
		// SA, PA and SS share bit 512, e.g. typeFlag 520 (512 + 8) blocks PC and SA but allows SR.
		if ((userType.equals("SA") || userType.equals("PA") || userType
				.equals("SS")) && (typeFlag & 512) != 0)
			return false;
		return true;
	}

	public static boolean isAllowedByTypeFlag2(Context context, int typeFlag) {
		String userType = "";
		UserModel userModel = UserPrefs.getInstance(context).getUserModel();
		if (userModel != null) {
			userType = userModel.getDstTypeCde();
		}
		// Same rules as the first method, using bits 2, 16, 128 and 1024; e.g. typeFlag 18 (16 +
		// 2) blocks PC and users without a type.
		if ((userType == null || userType.trim().length() == 0 || userType
				.equals("")) && (typeFlag & 2) != 0)
			return false;
		if (userType == null)
			return true;
		if (userType.equals("PC") && (typeFlag & 16) != 0)
			return false;
		if (userType.equals("SR") && (typeFlag & 128) != 0)
			return false;
		if ((userType.equals("SA") || userType.equals("PA") || userType
				.equals("SS")) && (typeFlag & 1024) != 0)
			return false;
		return true;
	}

	public static boolean isAllowedByTypeFlag3(Context context, int typeFlag) {
		String userType = "";
		UserModel userModel = UserPrefs.getInstance(context).getUserModel();
		if (userModel != null) {
			userType = userModel.getDstTypeCde();
		}
		// Same rules again with bits 4, 32, 256 and 2048; e.g. typeFlag 2048 blocks only SA, PA
		// and SS.
		if ((userType == null || userType.trim().length() == 0 || userType
				.equals("")) && (typeFlag & 4) != 0)
			return false;
		if (userType == null)
			return true;
		if (userType.equals("PC") && (typeFlag & 32) != 0)
			return false;
		if (userType.equals("SR") && (typeFlag & 256) != 0)
			return false;
		if ((userType.equals("SA") || userType.equals("PA") || userType
				.equals("SS")) && (typeFlag & 2048) != 0)
			return false;
		return true;
	}
}
