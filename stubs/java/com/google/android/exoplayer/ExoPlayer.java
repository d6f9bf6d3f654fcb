// Stand-in for ExoPlayer r1's ExoPlayer (com.google.android.exoplayer): only the playback state
// constants that the app reads; the playing is done by com.exo.videoplayer.VideoPlayer's stand-in
// on android.media.MediaPlayer.
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
}
