/*
 * Listener for mirroring events: audio and video toggles, start, and cast failure.
 */
package com.hpplay.callback;

public interface MirrorListener {
    public void onAudioChanged(boolean checked);

    public void onVideoChanged(boolean checked);

    public void onStart();

    public void onCastFailed(boolean checked);
}
