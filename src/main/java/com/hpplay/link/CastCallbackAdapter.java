/*
 * Passes connection events from the cast session to the activity's castCallback.onAudioChanged.
 */
package com.hpplay.link;

import com.hpplay.callback.StateCallback;

class CastCallbackAdapter
        implements StateCallback {
    final HpplayLinkActivity activity;

    CastCallbackAdapter(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    /**
     * Preemption is ignored, and castCallback is not told about it.
     */
    @Override
    public void onPreempted() {

    }

    /**
     * A failed connect or a disconnect reports false to onAudioChanged; only a connect reports true.
     */
    @Override
    public void onConnectFailed() {
        // Each event checks castCallback first, so an event that arrives with no listener set is
        // dropped.
        if (activity.castCallback != null) {
            activity.castCallback.onAudioChanged(false);

        }
    }

    @Override
    public void onConnected() {
        if (activity.castCallback != null) {
            activity.castCallback.onAudioChanged(true);
        }
    }

    @Override
    public void onDisconnected() {
        if (activity.castCallback != null) {
            activity.castCallback.onAudioChanged(false);
        }
    }
}
