/*
 * Maps a server error code string to a localized message resource, falling back to the
 * connect-failure string for empty or unrecognized codes.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.amway_boku.R;

public class ErrorMessageUtil {
	public static String getErrorMessage(Context context, String errorCode) {
		if (TextUtils.isEmpty(errorCode)) {
			return context.getString(R.string.connnect_fail);
		}
		// Default for any code not matched below; the comparisons are exact and case-sensitive.
		int id = R.string.connnect_fail;
		if (errorCode.equals("invalid_ada")) {
			id = R.string.invalid_ada;
		} else if (errorCode.equals("invalid_password")) {
			id = R.string.invalid_password;
		} else if (errorCode.equals("invalid_member_status")) {
			id = R.string.invalid_member_status;
		} else if (errorCode.equals("blacklist")) {
			id = R.string.blacklist;
		} else if (errorCode.equals("placeholder")) {
			// The placeholder code shares the blacklist message.
			id = R.string.blacklist;
		} else if (errorCode.equals("account_locked")) {
			id = R.string.account_locked;
		} else if (errorCode.equals("not_last6_idcard")) {
			id = R.string.not_last6_idcard;
		} else if (errorCode.equals("not_last6_ada")) {
			id = R.string.not_last6_ada;
		}
		return context.getString(id);
	}
}
