/*
 * Tells whether a server reply is a JSON object whose result field equals 1. Empty text,
 * unparsable text, a missing field or any other value all give false.
 */
package com.pelsavio.amway.boku.logic.net;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 结果校验
 */
public class ResultChecker {
	
	
	public static boolean isSuccess(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			JSONObject object = new JSONObject(result);
			// optInt returns 0 when result is missing or not numeric, so "{}" gives false.
			long res = object.optInt("result");
			if (res == 1L) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

}
