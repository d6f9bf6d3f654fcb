/*
 * Forwards the start-mirror broadcast to ScreenCastService.startMirror, which ignores the request
 * when a session is already running.
 */
package com.hpplay.mirr.mirr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hpplay.util.Logger;

class StartMirrorReceiver extends BroadcastReceiver {
    final ScreenCastService service;

    StartMirrorReceiver(ScreenCastService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.logError("ScreenCastService", "onReceive action   =    " + action);
        // The filter registered in ScreenCastService carries only this action, so the check
        // matches every delivered intent.
        if (action.equals("com.hpplaysdk.happycast.startmirror")) {
            this.service.startMirror();
        }
    }
}
