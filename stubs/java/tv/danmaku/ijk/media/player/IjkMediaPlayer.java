// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player): hands playback on to
// android.media.MediaPlayer. Like ijkplayer, it starts playing once prepared; a stopped player
// still reports where it stopped, and one with nothing prepared reports 0.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean stopped;
    private long stoppedPosition, stoppedDuration;
    private float speed = 1.0f;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            start();
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        player.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return errorListener != null && errorListener.onError(this, what, extra);
        });
    }

    /** ijkplayer's native log level; MediaPlayer has none. */
    public static void native_setLogLevel(int level) {
    }

    /** Takes effect at once while playing, else at the next start (a new speed would resume MediaPlayer). */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) applySpeed();
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        prepared = false;
        stopped = false;
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        if (!prepared) return;
        player.start();
        if (speed != 1.0f) applySpeed();
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    @Override
    public void stop() {
        if (prepared) {
            stoppedPosition = player.getCurrentPosition();
            stoppedDuration = player.getDuration();
            stopped = true;
            player.stop();
        }
        prepared = false;
    }

    @Override
    public void reset() {
        prepared = false;
        stopped = false;
        player.reset();
    }

    @Override
    public void release() {
        prepared = false;
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        if (prepared) player.seekTo((int) Math.max(0, msec));
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : stopped ? stoppedPosition : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : stopped ? stoppedDuration : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null
                : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null
                : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null
                : mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }
}
