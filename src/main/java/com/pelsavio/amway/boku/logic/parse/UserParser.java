/*
 * Turns a JSON user reply into a UserModel: a positive ADA fills the profile fields, and otherwise
 * the model carries a false result and the ARG_ERRCODE value.
 */
package com.pelsavio.amway.boku.logic.parse;

import android.text.TextUtils;

import com.pelsavio.amway.boku.logic.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

    /**
     * Returns null for null, empty or malformed JSON.
     */
    public static UserModel parseUserModel(String jsonString) {
        UserModel userModel = null;

        try {
            if (jsonString == null || TextUtils.isEmpty(jsonString)) {
                userModel = null;
            } else {
                JSONObject object = new JSONObject(jsonString);
                userModel = new UserModel();

                // optLong gives 0 for a missing or non-numeric ADA, so such replies take the error
                // branch; e.g. ADA 0 and ADA -5 both set the result to false.
                long ada = object.optLong("ADA");
                if (ada > 0) {// 获取用户数据成功
                    String cname = object.optString("CNAME");
                    String expiryDate = object.optString("EXPIRY_DATE");
                    String dstTypeCde = object.optString("DST_TYPE_CDE");
                    String pinLvlCde = object.optString("PIN_LVL_CDE");
                    String spouseCname = object.optString("SPOUSE_CNAME");

                    // The success branch never calls setResult, so the result flag keeps whatever
                    // default UserModel gives it.
                    userModel.setAda(ada);
                    userModel.setExpiryDate(expiryDate);
                    userModel.setCname(cname);
                    userModel.setDstTypeCde(dstTypeCde == null ? "" : dstTypeCde);
                    userModel.setPinLvlCde(pinLvlCde == null ? "" : pinLvlCde);
                    userModel.setSpouseCname(spouseCname);
                } else {
                    String errCode = object.optString("ARG_ERRCODE");
                    userModel.setResult(false);
                    userModel.setErrorCode(errCode);
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because the opt getters do not, so
            // malformed text returns null.
            userModel = null;
        }

        return userModel;
    }
}
