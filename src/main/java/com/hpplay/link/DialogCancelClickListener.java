/*
 * Click handler for the popup's cancel button. It only dismisses the popup and starts no install.
 */
package com.hpplay.link;

import android.view.View;

import com.hpplay.util.Logger;

class DialogCancelClickListener implements View.OnClickListener {
    final HpplayLinkActivity activity;

    DialogCancelClickListener(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    @Override
    public void onClick(View view) {
        Logger.logError("HpplayLinkActivity", "--OnClickListener----hpplay_dialog_bt_tx----------");
        // Skipped when popupWindow is already null.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }

    }
}
