/*
 * Listens for the occupy, disconnect and forbidden broadcasts that ScreenCastManager registers it
 * for, and for any of them starts a new thread running RelayThread with this receiver; other
 * actions are only logged.
 */
package com.hpplay.mirr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hpplay.util.Logger;

class MirrorConflictReceiver extends BroadcastReceiver
{
    final ScreenCastManager manager;

    MirrorConflictReceiver(ScreenCastManager screencastmanager)
    {
        manager = screencastmanager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        Logger.logError("HappyCast", (new StringBuilder()).append("action=").append(s).toString());
        if ("com.hpplaysdk.happycast.connectoccupy".equals(s) || "com.hpplaysdk.happycast.disconnectdevice".equals(s) || "com.hpplaysdk.happycast.forbidden".equals(s))
            (new Thread(new RelayThread(this))).start();
    }
}
