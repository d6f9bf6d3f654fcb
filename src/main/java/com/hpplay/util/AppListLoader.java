package com.hpplay.util;

import android.content.Context;

import java.util.List;

import com.hpplay.model.DeviceInfo;
import com.hpplay.model.ServiceInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class AppListLoader implements Runnable {
    final CastAppManager manager;
    final Context context;
    final DeviceInfo device;

    AppListLoader(CastAppManager manager, Context context, DeviceInfo device) {
        this.manager = manager;
        this.context = context;
        this.device = device;
    }

    @Override
    public void run() {
        try {
            if (Util2.skipAppCheck)
                return;

            manager.loadInstalledApps(context, device);

            List<ServiceInfo> leboAppList = manager.getLeboApps(context);
            String leboAppUrl = null, leboappname = null;
            for (int i = 0; i < leboAppList.size(); i++) {
                ServiceInfo serviceInfo = leboAppList.get(i);
                if (serviceInfo.getType() == -1) {
                    leboAppUrl = serviceInfo.getUrl();
                    leboappname = serviceInfo.getPackageIcon();
                    break;
                }
            }

            Logger.logError("-----------", "-----setLeBoAppsList~~~~~~~" + 1);
            manager.downloadApp(context, device, leboAppUrl, leboappname);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
