/*
 * Reports whether a server reply is JSON whose result field equals 1; empty input, malformed JSON,
 * or a missing or different result value all yield false.
 */
package com.pelsavio.amway.boku.logic.parse;

import android.text.TextUtils;

import org.json.JSONObject;

public class FeedbackParser {

    public static boolean parse(String result) {

        boolean success = false;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject result_obj = new JSONObject(result);

                int ret = result_obj.optInt("result"); // 成功=1
                if (ret == 1) {
                    success = true;
                } else {
                    success = false;
                }

            } catch (Exception e) {

            }
        }

        return success;
    }


}
