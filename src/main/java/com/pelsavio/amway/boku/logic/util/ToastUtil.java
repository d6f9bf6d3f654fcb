/*
 * Shows a toast using a custom inflated layout, placed at the bottom of the screen with a larger
 * offset on large screens.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.device.DeviceUtil;

/**
 * 显示Toast的工具类
 */

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        // Duration 0 is the value of Toast.LENGTH_SHORT.
        showToastWithDuration(context, msg, 0);
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        LayoutInflater inflate = LayoutInflater.from(context);

        View v = inflate.inflate(R.layout.layout_toast, null);
        ((TextView)v.findViewById(R.id.toast_text)).setText(msg);

        Toast toast = new Toast(context);
        // The vertical offset is 200 pixels on large screens and 100 otherwise.
        toast.setGravity(Gravity.BOTTOM, 0,
                DeviceUtil.isLargeScreen() ? 200 : 100);

        // Negative durations fall back to short; other values pass through unchanged, so 1 gives
        // the long duration.
        if (duration < 0) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(duration);
        }
        toast.setView(v);
        toast.show();
    }
}
