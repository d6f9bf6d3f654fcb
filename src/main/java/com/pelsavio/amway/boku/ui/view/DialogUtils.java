/*
 * Builds, styles and shows a BaseSimpleDialog in one call, forwarding button taps to an optional
 * listener.
 */
package com.pelsavio.amway.boku.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

public class DialogUtils {

    /**
     * params must not be null, since its fields are read directly; colors are applied before
     * show() because the dialog's views exist from construction.
     */
    public static void show(Activity activity, DialogParams params, final BaseSimpleDialog.OnDialogClickListener listener) {
        BaseSimpleDialog dialog = new BaseSimpleDialog(activity);
        dialog.setConfig(params);
        if (!TextUtils.isEmpty(params.titleColor)) {
            dialog.setTitleColor(params.titleColor);
        }
        if (!TextUtils.isEmpty(params.messageColor)) {
            dialog.setMessageColor(params.messageColor);
        }
        if (!TextUtils.isEmpty(params.leftButtonColor)) {
            dialog.setLeftButtonColor(params.leftButtonColor);
        }
        if (!TextUtils.isEmpty(params.rightButtonColor)) {
            dialog.setRightButtonColor(params.rightButtonColor);
        }
        // The wrapper lets callers pass a null listener, in which case a tap only dismisses the
        // dialog.
        dialog.setOnMBaseSimpleDialogClickListener(new BaseSimpleDialog.OnDialogClickListener() {

            @Override
            public void onLeftClick(View v, Dialog dialog) {
                if (listener != null) {
                    listener.onLeftClick(v, dialog);
                }
            }

            @Override
            public void onRightClick(View v, Dialog dialog) {
                if (listener != null) {
                    listener.onRightClick(v, dialog);
                }
            }
        });
        // This only records a field; outside-touch behavior actually comes from params.cancelable
        // in show().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setUseConfig(true);
        dialog.show();
    }

}
