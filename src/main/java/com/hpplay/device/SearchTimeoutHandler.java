/*
 * Handles the delayed message DeviceDiscovery posts after setup. It reports "no device" only if
 * the shared list is still empty and no device was ever accepted, through the callback or, when
 * there is none, a notedevice broadcast.
 */
package com.hpplay.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

class SearchTimeoutHandler extends Handler
{
    final DeviceDiscovery discovery;

    SearchTimeoutHandler(DeviceDiscovery paramDeviceDiscovery, Looper paramLooper)
    {
        super(paramLooper);
        this.discovery = paramDeviceDiscovery;
    }

    public void handleMessage(Message paramMessage)
    {
        // Both conditions are needed: a device that was found and later lost leaves the list empty
        // but deviceFound true, so no report is made.
        if ((CastAppManager.getInstance().getLastCastDevices().size() == 0) && (!this.discovery.deviceFound))
        {
            Logger.logError("HpplayCastDeviceDiscovery", "~~~~~~~~~~~SEARCH_NOT_DEVICE~~~~~~~~~~~~~~");
            if (this.discovery.listener == null)
            {
                Util2.sendBroadcast2("com.hpplaysdk.happycast.notedevice");
                return;
            }

            this.discovery.listener.onNoDevices();
        }
    }
}
