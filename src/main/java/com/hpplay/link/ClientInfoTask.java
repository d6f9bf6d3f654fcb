/*
 * Task that rebuilds the shared Util2.deviceInfo from the controller's context. MusicPlayTask adds
 * a Client-Info header only when that field is non-null, and if building fails the exception is
 * printed and the old value is left in place.
 */
package com.hpplay.link;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.thread.CallbackTask;
import com.hpplay.util.Util2;

class ClientInfoTask extends CallbackTask {
    final HpplayLinkControl controller;

    ClientInfoTask(HpplayLinkControl sender, IndexedCallback callback, int seq) {
        super(callback, seq);
        this.controller = sender;
    }

    @Override
    public Object compute() {
        try {
            Util2.deviceInfo = Util2.buildDeviceInfo(controller.context);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
