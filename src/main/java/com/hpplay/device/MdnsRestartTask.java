package com.hpplay.device;

import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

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
            ThrowableExtension.printStackTrace(e);
        }
        CastAppManager.browsing = false;
        Logger.logError("HpplayCastDeviceDiscovery",
                "onError HpplayLinkUtil.mBrowsing=" + CastAppManager.browsing);
    }
}
