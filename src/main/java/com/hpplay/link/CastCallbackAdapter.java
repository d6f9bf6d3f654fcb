package com.hpplay.link;

import com.hpplay.callback.StateCallback;

class CastCallbackAdapter
        implements StateCallback {
    final HpplayLinkActivity activity;

    CastCallbackAdapter(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    @Override
    public void onPrepared() {

    }

    /**
     * Connect and error report false to onAudioChanged; only disconnect reports true.
     */
    @Override
    public void onConnected() {
        if (activity.castCallback != null) {
            activity.castCallback.onAudioChanged(false);

        }
    }

    @Override
    public void onDisconnected() {
        if (activity.castCallback != null) {
            activity.castCallback.onAudioChanged(true);
        }
    }

    @Override
    public void onError() {
        if (activity.castCallback != null) {
            activity.castCallback.onAudioChanged(false);
        }
    }
}
