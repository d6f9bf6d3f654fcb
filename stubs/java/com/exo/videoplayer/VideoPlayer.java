// Stand-in for the ExoPlayer wrapper's VideoPlayer (com.exo.videoplayer): hands playback on to
// android.media.MediaPlayer and reports ExoPlayer's states to its listeners (BUFFERING while
// preparing or rebuffering, READY, ENDED). A duration not yet known is -1, as in ExoPlayer.
package com.exo.videoplayer;

import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlayer {

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    private final ExoMediaSourceFactory source;
    private final MediaPlayer player = new MediaPlayer();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = ExoPlayer.STATE_IDLE;
    private boolean prepared, playWhenReady, backgrounded, pausedPlaying;
    private long pendingSeek = -1;
    private int bufferPercent;
    private Surface surface;

    private final MediaController.MediaPlayerControl control = new MediaController.MediaPlayerControl() {
        @Override public void start() { setPlayWhenReady(true); }
        @Override public void pause() { setPlayWhenReady(false); }
        @Override public int getDuration() { return (int) VideoPlayer.this.getDuration(); }
        @Override public int getCurrentPosition() { return (int) VideoPlayer.this.getCurrentPosition(); }
        @Override public void seekTo(int pos) { VideoPlayer.this.seekTo(pos); }
        @Override public boolean isPlaying() { return playWhenReady; }
        @Override public int getBufferPercentage() { return bufferPercent; }
        @Override public boolean canPause() { return true; }
        @Override public boolean canSeekBackward() { return true; }
        @Override public boolean canSeekForward() { return true; }
        @Override public int getAudioSessionId() { return player.getAudioSessionId(); }
    };

    public VideoPlayer(ExoMediaSourceFactory source) {
        this.source = source;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek >= 0) mp.seekTo((int) pendingSeek);
            pendingSeek = -1;
            if (playWhenReady) mp.start();
            report(ExoPlayer.STATE_READY);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) report(ExoPlayer.STATE_BUFFERING);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) report(ExoPlayer.STATE_READY);
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercent = percent);
        player.setOnCompletionListener(mp -> report(ExoPlayer.STATE_ENDED));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (Listener listener : listeners) listener.onVideoSizeChanged(width, height, 0, 1f);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            state = ExoPlayer.STATE_IDLE;
            Exception e = new Exception("MediaPlayer error " + what + ", " + extra);
            for (Listener listener : listeners) listener.onError(e);
            return true;
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return control;
    }

    public void prepare() {
        if (state != ExoPlayer.STATE_IDLE) return;
        report(ExoPlayer.STATE_PREPARING);
        try {
            source.setDataSource(player);
            player.prepareAsync();
            report(ExoPlayer.STATE_BUFFERING);
        } catch (Exception e) {
            state = ExoPlayer.STATE_IDLE;
            for (Listener listener : listeners) listener.onError(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (!backgrounded) player.setSurface(surface);
    }

    public void blockingClearSurface() {
        surface = null;
        player.setSurface(null);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) player.start();
            else player.pause();
        }
        report(state);
    }

    /** Pauses, remembering whether it was playing, for resume. */
    public void pause() {
        pausedPlaying = playWhenReady;
        setPlayWhenReady(false);
    }

    /** Plays on if it was playing when pause was called. */
    public void resume() {
        if (pausedPlaying) setPlayWhenReady(true);
        pausedPlaying = false;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /** A backgrounded player plays its sound only: the picture is taken off the surface. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        player.setSurface(backgrounded ? null : surface);
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            player.seekTo((int) Math.max(0, positionMs));
            if (state == ExoPlayer.STATE_ENDED) report(ExoPlayer.STATE_READY);
        } else {
            pendingSeek = Math.max(0, positionMs);
        }
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : Math.max(pendingSeek, 0);
    }

    public long getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public void release() {
        prepared = false;
        state = ExoPlayer.STATE_IDLE;
        listeners.clear();
        player.release();
    }

    private void report(int newState) {
        state = newState;
        for (Listener listener : listeners) listener.onStateChanged(playWhenReady, newState);
    }
}
