/*
 * Listener for playback events: pause, play, stop and seek.
 */
package com.hpplay.callback;

public interface VideoListener {

    public void onPause();

    public void onPlay();

    public void onStop();

    void onSeek();

}
