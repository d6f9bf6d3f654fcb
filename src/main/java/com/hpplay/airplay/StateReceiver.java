/*
 * Turns the state broadcasts that PlaybackController registers for into changes on that owner.
 * reverseok sets reverseOk, and stopped, error or ended stop the reverse thread. playing starts or
 * restarts the one-per-second 222 poll, and paused sets the flag that stops the poll from
 * rescheduling.
 */
package com.hpplay.airplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StateReceiver extends BroadcastReceiver {
    final PlaybackController owner;

    StateReceiver(PlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.hpplaysdk.happycast.airplayreverseok")) {
            this.owner.reverseOk = true;
            return;
        }
        if ((action.equals("com.hpplaysdk.happycast.airplaystopped"))
                || (action.equals("com.hpplaysdk.happycast.airplayerror"))
                || (action.equals("com.hpplaysdk.happycast.airplayended"))) {
            this.owner.stopReverse();
            return;
        }
        // Accepted by the filter, but no action is taken.
        if (action.equals("com.hpplaysdk.happycast.disconnectdevice")) {
            return;
        }
        if (action.equals("com.hpplaysdk.happycast.airplayplaying")) {
            this.owner.paused = false;
            if (this.owner.progressThread != null) {
                // After stopProgress the quit thread is still referenced, so a later playing
                // broadcast returns here without polling.
                if (!this.owner.progressThread.isAlive())
                    return;
                // Clears every queued poll so the message sent below starts the only
                // self-rescheduling chain.
                while (this.owner.handler.hasMessages(222)) {
                    this.owner.handler.removeMessages(222);
                }
            } else {
                this.owner.startProgressThread();
                if (this.owner.handler == null)
                    return;
                while (this.owner.handler.hasMessages(222)) {
                    this.owner.handler.removeMessages(222);
                }
            }
            this.owner.handler.sendEmptyMessage(222);
            return;
        }
        if (action.equals("com.hpplaysdk.happycast.airplaypaused")) {
            this.owner.paused = true;
        }
    }
}
