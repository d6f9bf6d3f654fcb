/*
 * Relays discovery results to the activity. An empty result becomes handler message -4, and a
 * device list goes to showDevices.
 */
package com.hpplay.link;

import com.hpplay.callback.DeviceListCallback;
import com.hpplay.model.DeviceInfo;
import com.hpplay.util.Logger;

import java.util.List;

class DeviceServiceCallback
        implements DeviceListCallback {
    final HpplayLinkActivity activity;

    DeviceServiceCallback(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    @Override
    public void onNoDevices() {
        Logger.logDebug("HpplayLinkActivity", "CastDeviceServiceCallback,onNoneCastDeviceService!!");
        // Without a handler, the empty result is dropped.
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(-4);
        }
    }


    @Override
    public void onDevicesChanged(List<DeviceInfo> list) {
        Logger.logError("HpplayLinkActivity", "CastDeviceServiceCallback,onCastDeviceServiceAvailable!!");
        // There is no handler check here, so the list reaches showDevices even when the handler is
        // null.
        activity.showDevices(list);
    }
}
