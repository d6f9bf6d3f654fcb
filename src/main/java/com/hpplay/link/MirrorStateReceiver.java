/*
 * Broadcast receiver that turns mirror broadcasts into refresh message -3 for the activity's
 * handler and an updated mirrorState.
 */
package com.hpplay.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MirrorStateReceiver
        extends BroadcastReceiver {
    final HpplayLinkActivity activity;

    MirrorStateReceiver(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    /**
     * Both branches post -3 only when the handler exists, but update mirrorState either way, so
     * the value is kept even with no handler.
     */
    @Override
    public void onReceive(Context receivingContext, Intent receivedIntent) {
        // The connected action sets mirrorState to 1; every other action received sets 2.
        if ("com.hpplaysdk.happycast.mirrorsconnected".equals(receivedIntent.getAction())) {
            if (activity.handler != null) {
                activity.handler.sendEmptyMessage(-3);
            }
            activity.mirrorState = 1;
        } else {
            if (activity.handler != null) {
                activity.handler.sendEmptyMessage(-3);
            }
            activity.mirrorState = 2;
        }

    }
}
