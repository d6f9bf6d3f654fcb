package com.hpplay.device;

import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

class MdnsRestartTask implements Runnable {
    final MdnsListener listener;

    MdnsRestartTask(MdnsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
        CastAppManager.browsing = false;
        Logger.logError("HpplayCastDeviceDiscovery",
                "onError HpplayLinkUtil.mBrowsing=" + CastAppManager.browsing);
    }
}
