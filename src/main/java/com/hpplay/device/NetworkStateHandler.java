package com.hpplay.device;

import android.os.Handler;
import android.os.Message;

import com.hpplay.util.Logger;
import com.hpplay.util.Util2;

class NetworkStateHandler extends Handler {
    final NetworkStateService service;

    NetworkStateHandler(NetworkStateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 66: {
                Util2.sendBroadcast2("com.hpplaysdk.happycast.searchdevice");
                Logger.logInfo("NetworkStateService", "message --> startBrowse");
                break;
            }
            case 67: {
                Util2.sendBroadcast2("com.hpplaysdk.happycast.exitbrowse");
                Logger.logInfo("NetworkStateService", "message --> stopBrowse");
                break;
            }
        }
    }
}
