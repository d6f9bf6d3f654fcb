package com.hpplay.callback;

import com.hpplay.model.DeviceInfo;

import java.util.List;

/**
 * Device discovery results; onClear signals the list was emptied.
 */
public interface DeviceListCallback {
    void onDevicesChanged(List<DeviceInfo> deviceInfoList);
    void onClear();
}
