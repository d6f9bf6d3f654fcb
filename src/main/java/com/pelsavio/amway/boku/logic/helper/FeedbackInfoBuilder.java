/*
 * Builds a feedback text by filling the feedback_info string resource with the user's phone, the
 * app version prefixed by "v", a set of Build fields and the screen width and height.
 */
package com.pelsavio.amway.boku.logic.helper;

import android.content.Context;
import android.os.Build;

import com.pelsavio.amway.boku.logic.util.ScreenUtil;
import com.pelsavio.amway.boku.logic.util.StringUtil;
import com.pelsavio.amway_boku.R;

/**
 * 组装Feedback信息
 */
public class FeedbackInfoBuilder {

    public static String buildFeedbackInfo(Context context, String userPhone) {
        // Positions matter here: the whole array is handed to StringUtil.format2 with the
        // feedback_info template, so any entry added, removed or moved must match that template.
        // The literal "1" sits sixth, and numbers are turned into text by appending "".
        String[] params = new String[]{
                userPhone,
                "v" + com.calneren.android.utils.app.AppUtil.getVersionName(context),
                Build.PRODUCT, Build.CPU_ABI, Build.TAGS, "1", Build.MODEL, Build.VERSION.SDK_INT + "",
                Build.VERSION.RELEASE, Build.DEVICE, Build.DISPLAY, Build.BRAND, Build.BOARD, Build.FINGERPRINT, Build.ID,
                Build.MANUFACTURER, ScreenUtil.getScreenWidth(context) + "", ScreenUtil.getScreenHeight(context) + "",
                Build.USER,
        };

        String tmpData = context.getString(R.string.feedback_info);
        return StringUtil.format2(tmpData, params);
    }

}
