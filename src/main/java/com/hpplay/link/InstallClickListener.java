package com.hpplay.link;

import android.view.View;

import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

class InstallClickListener
        implements View.OnClickListener {
    final HpplayLinkActivity activity;

    InstallClickListener(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    @Override
    public void onClick(View view) {
        Logger.logError("HpplayLinkActivity", "--OnClickListener----hpplay_install_layuot----------");

        // Installs only when a device and both service fields from InstallDeviceTask are set;
        // installStarted marks that an install began.
        if (activity.device != null && activity.appUrl != null && activity.appPackageName != null) {
            CastAppManager.getInstance().downloadApp(activity.activity, activity.device, activity.appUrl, activity.appPackageName);
            activity.installStarted = true;
        }
        // Popup is dismissed even when no install began.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
    }
}
