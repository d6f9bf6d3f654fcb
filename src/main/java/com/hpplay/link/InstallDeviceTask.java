/*
 * Background step run after a device is chosen, deciding how to cast to activity.device. If the
 * device model contains "APK", the device is connected straight away through linkManager and
 * setPushResource follows. Otherwise the task loads the device's installed apps and takes the
 * service of type -1 into appUrl and appPackageName, which InstallClickListener reads later. It
 * then checks whether that package at that version code is present. If the check does not return
 * 1, it calls setPushResource. If it returns 1, the task posts message -5 when the control state
 * is 1 or -1, and otherwise starts mirroring. Failures stop device discovery, and the result is
 * always null.
 */
package com.hpplay.link;

import com.hpplay.callback.IndexedCallback;
import com.hpplay.model.ServiceInfo;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

import java.util.List;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class InstallDeviceTask extends CallbackTask {

    final HpplayLinkActivity activity;

    InstallDeviceTask(HpplayLinkActivity linkActivity, IndexedCallback next, int connectCode) {
        super(next, connectCode);
        activity = linkActivity;
    }

    @Override
    public Object compute() {

        try {
            // A null handler is taken to mean the activity is gone, so discovery is stopped and
            // nothing else runs.
            if (activity.handler == null) {
                HpplayLinkControl.getInstance().stopDeviceService();
                return null;
            }
            if (activity.device.getDeviceModel() != null && activity.device.getDeviceModel().contains("APK")) {
                activity.linkManager.connectDevice(activity.device, activity.controlCallback);
                Logger.logError("HpplayLinkActivity", "1~~~~~~~setLeboRemote~~~~~~" + HpplayLinkControl.getInstance().getState());
                activity.setPushResource();
            } else {
                Logger.logError("HpplayLinkActivity", "----PUSH_VIDEO_TV--INSTALL_DEVICE--");
                CastAppManager manager = CastAppManager.getInstance();
                manager.loadInstalledApps(activity.getApplicationContext(), activity.device);
                List<ServiceInfo> serviceInfos = manager.getLeboApps(activity.getApplicationContext());
                // Stays -1 when no service of type -1 has both a URL and a package, which leads to
                // setPushResource.
                int state = -1;
                for (int i = 0; i < serviceInfos.size(); i++) {
                    ServiceInfo service = serviceInfos.get(i);
                    // Only services with type -1 count; if several match, the last one's
                    // result wins.
                    if (service.getType() == -1) {
                        activity.appUrl = service.getUrl();
                        activity.appPackageName = service.getPackageName();
                        if (activity.appUrl != null && activity.appPackageName != null) {
                            state = manager.checkContainsApp(activity.appPackageName, service.getVersionCode());
                        }
                    }
                }
                Logger.logError("HpplayLinkActivity", HpplayLinkControl.getInstance().getState() + "----PUSH_VIDEO_TV--INSTALL_DEVICE~~~~" + state);

                if(state!=1){
                    activity.setPushResource();
                }else {
                    // The control state comes from DeviceSelectCallback: 1 for a type-1 selection,
                    // 2 otherwise, and -1 if never set. For example, state 2 starts mirroring with
                    // videoCallback.
                    if (HpplayLinkControl.getInstance().getState() == 1 || HpplayLinkControl.getInstance().getState() == -1) {
                        if (activity.handler != null) {
                            activity.handler.sendEmptyMessage(-5);
                        }
                    } else {
                        HpplayLinkControl.getInstance().startMirror(activity, activity.videoCallback);
                    }
                }
            }
        } catch (Exception e) {
            HpplayLinkControl.getInstance().stopDeviceService();
            ThrowableExtension.printStackTrace(e);

        }

        return null;
    }

}
