/*
 * Turns a JSON reply into a UserModel. Empty or unparsable text gives null. A missing or
 * non-positive ADA gives a failed model carrying ARG_ERRCODE. Otherwise the model is filled with
 * ADA and the name, expiry, type, level and spouse fields.
 */
package com.pelsavio.amway.boku.logic.net;

import android.text.TextUtils;

import com.pelsavio.amway.boku.logic.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {
	
	
	public static UserModel parseUser(String result) {
		try {
			if (TextUtils.isEmpty(result)) {
				return null;
			}
			JSONObject object = new JSONObject(result);
			UserModel user = new UserModel();
			long ada = object.optLong("ADA");
			// optLong gives 0 for a missing or non-numeric ADA, so that case also lands here. For
			// example, {"ARG_ERRCODE":"E1"} yields result false with error code E1.
			if (ada <= 0) {
				String errorCode = object.optString("ARG_ERRCODE");
				user.setResult(false);
				user.setErrorCode(errorCode);
				return user;
			}
			String cname = object.optString("CNAME");
			String expiryDate = object.optString("EXPIRY_DATE");
			String dstTypeCde = object.optString("DST_TYPE_CDE");
			String pinLvlCde = object.optString("PIN_LVL_CDE");
			String spouseCname = object.optString("SPOUSE_CNAME");
			user.setAda(ada);
			user.setExpiryDate(expiryDate);
			user.setCname(cname);
			user.setDstTypeCde(dstTypeCde == null ? "" : dstTypeCde);
			user.setPinLvlCde(pinLvlCde == null ? "" : pinLvlCde);
			user.setSpouseCname(spouseCname);
			return user;
		} catch (JSONException e) {
		}
		return null;
	}

}
