/*
 * Handles a device picked from the list: it records the control state and the device, then starts
 * the search.
 */
package com.hpplay.link;

import com.hpplay.callback.DeviceSelectListener;
import com.hpplay.model.DeviceInfo;

class DeviceSelectCallback implements DeviceSelectListener {
    final HpplayLinkActivity activity;

    DeviceSelectCallback(HpplayLinkActivity linkActivity) {
        activity = linkActivity;
    }

    @Override
    public void onDeviceSelected(DeviceInfo deviceInfo, int type) {
        // Type 1 sets control state 1 and any other type sets 2. InstallDeviceTask later branches
        // on this state.
        if (type == 1) {
            HpplayLinkControl.getInstance().setState(1);
        } else {
            HpplayLinkControl.getInstance().setState(2);
        }
        activity.device = deviceInfo;
        activity.startDeviceSearch();
    }
}
