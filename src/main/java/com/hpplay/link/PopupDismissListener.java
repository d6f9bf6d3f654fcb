/*
 * When the popup is dismissed, clears the activity's popupWindow and dialogView so that later null
 * checks see no popup open.
 */
package com.hpplay.link;

import android.widget.PopupWindow;

class PopupDismissListener
        implements PopupWindow.OnDismissListener {
    final HpplayLinkActivity activity;

    PopupDismissListener(HpplayLinkActivity linkActivity) {
        activity = linkActivity;
    }

    @Override
    public void onDismiss() {
        activity.popupWindow = null;
        activity.dialogView = null;
    }
}
