package com.hpplay.callback;

import com.hpplay.model.DeviceInfo;

import java.util.List;

/**
 * Device discovery results; onNoDevices signals that a search found no devices.
 */
public interface DeviceListCallback {
    void onDevicesChanged(List<DeviceInfo> deviceInfoList);
    void onNoDevices();
}
