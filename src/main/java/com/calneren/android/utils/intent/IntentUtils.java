/*
 * Reports whether at least one activity on the device can handle an intent, by asking the
 * PackageManager for matching activities and checking that the list is not empty.
 */
package com.calneren.android.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 意图工具类
 */
public class IntentUtils {
    public static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return activities.size() > 0;
    }
}
