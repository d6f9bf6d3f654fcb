package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calneren.android.utils.intent.IntentUtils;

/**
 * 用系统浏览器打开网页
 */
public class BrowserUtil {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (IntentUtils.isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }
}
