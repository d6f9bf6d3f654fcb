/*
 * Relays playback events from the cast target to the activity's handler, its mirrorState and its
 * castCallback.
 */
package com.hpplay.link;

import com.hpplay.callback.VideoListener;

/**
 * Each event posts message -3 and records it in mirrorState: 0 pause, 2 seek, 1 stop.
 */
class ConnectionCallbackImpl implements VideoListener {
    final HpplayLinkActivity activity;

    ConnectionCallbackImpl(HpplayLinkActivity controlActivity) {
        activity = controlActivity;
    }

    /**
     * A play event changes nothing.
     */
    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(-3);
        }
        // mirrorState is written even when the handler is null, so the state stays current even
        // when no refresh is posted.
        activity.mirrorState = 0;
        if (activity.castCallback != null) {
            // Pause and seek report false to onVideoChanged, and only stop reports true, so a
            // listener cannot tell pause from seek by this flag.
            activity.castCallback.onVideoChanged(false);
        }

    }

    @Override
    public void onSeek() {
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(-3);
        }
        activity.mirrorState = 2;
        if (activity.castCallback != null) {
            activity.castCallback.onVideoChanged(false);
        }

    }

    @Override
    public void onStop() {

        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(-3);
        }
        activity.mirrorState = 1;
        if (activity.castCallback != null) {
            activity.castCallback.onVideoChanged(true);
        }
    }
}
