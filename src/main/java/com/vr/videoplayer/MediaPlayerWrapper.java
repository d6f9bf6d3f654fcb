package com.vr.videoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The 360° player's media player: one ijk player at a time (init/destroy), drawing into the
 * surface the VR library hands over. The prepared listener and the video info callback are kept
 * across players; the duration is reported once prepared and the position every second after.
 */
public class MediaPlayerWrapper {

    /** Playback times for the screen's seek bar. */
    public interface VideoIofo {
        void getVideoCurrentPosition(long position);

        void getVideoDuration(long duration);
    }

    private static final long POSITION_INTERVAL_MS = 1000;

    private IjkMediaPlayer player;
    private Surface surface;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private VideoIofo videoInfo;
    private boolean playingBeforePause;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            if (videoInfo != null) videoInfo.getVideoCurrentPosition(player.getCurrentPosition());
            handler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    public void init() {
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(mp -> {
            if (preparedListener != null) preparedListener.onPrepared(mp);
            if (videoInfo != null) videoInfo.getVideoDuration(mp.getDuration());
            handler.removeCallbacks(positionTask);
            handler.post(positionTask);
        });
        if (surface != null) player.setSurface(surface);
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoInfo(VideoIofo info) {
        videoInfo = info;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setSurface(surface);
    }

    public void openRemoteFile(String url) {
        try {
            player.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void prepare() {
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player == null) return;
        playingBeforePause = player.isPlaying();
        player.pause();
    }

    /** Plays on after the screen comes back, if it was playing when it was paused. */
    public void resume() {
        if (playingBeforePause) start();
    }

    public void destroy() {
        handler.removeCallbacks(positionTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
