/*
 * Logs the what code of each message it receives under the ScreenCast tag, then passes the message
 * to the base Handler's default handling.
 */
package com.hpplay.mirr.mirr;

import android.os.Handler;
import android.os.Message;

import com.hpplay.util.Logger;

class MirrorHandler extends Handler {
    final ScreenCastThread mirror;

    MirrorHandler(ScreenCastThread mirror) {
        this.mirror = mirror;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.logInfo("ScreenCast", "Message:" + msg.what);
        super.handleMessage(msg);
    }
}
