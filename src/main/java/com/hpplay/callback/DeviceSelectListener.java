/*
 * Callback that receives the device a user picked, with an integer type.
 */
package com.hpplay.callback;

import com.hpplay.model.DeviceInfo;

public interface DeviceSelectListener {
    public void onDeviceSelected(DeviceInfo deviceInfo, int type);
}
