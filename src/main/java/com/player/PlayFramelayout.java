/*
 * A FrameLayout that owns a SurfaceView and an IjkMediaPlayer and exposes simple playback
 * controls. The first setVideoPath only stores the path and adds the surface. When the surface is
 * created, openVideo builds the player, attaches the listener, sets the data source and display,
 * and prepares asynchronously. A later setVideoPath resets and reopens the same player. Every
 * control method does nothing while no player exists, and detaching from the window releases the
 * player.
 */
package com.player;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayFramelayout extends FrameLayout {
    private Context context;
    private String videoPath = "";
    /**
     * The same object as ijkPlayer, typed by the interface for the general calls. Both are set and
     * cleared together.
     */
    private IMediaPlayer mediaPlayer = null;
    private PlayerListenerAdapter listener;
    private SurfaceView surfaceView;
    /**
     * Kept with its concrete type for calls the interface lacks, such as setSpeed and the native
     * log level.
     */
    private IjkMediaPlayer ijkPlayer;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public PlayFramelayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PlayFramelayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating. For example, a Button class's
     * constructor would call this version of the super class constructor and
     * supply <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public PlayFramelayout(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Focusable so the view can take focus.
        setFocusable(true);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            System.out.println("--- surfaceCreated ---");
            // The first surface opens the video. A surface created again later, with the player
            // still alive, only gets the existing player's display attached to the new holder.
            if (ijkPlayer == null) {
                openVideo();
            } else {
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            // 使得至少一个 surface 缓冲区的可见性，
            // 且提供没有被传入到 onDraw() 事件处理程序中的无关图像数据
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            System.out.println("--- surfaceChanged ---");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            System.out.println("--- surfaceDestroyed ---");
        }
    }

    /**
     * 将SurfaceView加入到View树中
     */
    private void addSurface() {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        addView(surfaceView);
    }

    private boolean started;

    /**
     * The player is created only once. Listeners are attached at creation, and only if one was set
     * beforehand.
     */
    private void openVideo() {
        if (mediaPlayer == null) {
            System.out.println("--- mMediaPlayer == null ---");
            ijkPlayer = new IjkMediaPlayer();
            ijkPlayer.native_setLogLevel(3);
            mediaPlayer = ijkPlayer;
            // 设置监听
            if (listener != null) {
                mediaPlayer.setOnBufferingUpdateListener(listener);
                mediaPlayer.setOnCompletionListener(listener);
                mediaPlayer.setOnPreparedListener(listener);
                mediaPlayer.setOnInfoListener(listener);
                mediaPlayer.setOnVideoSizeChangedListener(listener);
                mediaPlayer.setOnErrorListener(listener);
                mediaPlayer.setOnSeekCompleteListener(listener);

            }
        }
        // The data source and display are set before prepareAsync. Preparation finishes later
        // through the prepared listener. On an IOException the trace is printed and the player
        // stays unprepared.
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.prepareAsync();
            System.out.println("--- setDataSource == " + videoPath);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            System.out.println("--- mMediaPlayer == null ---" + e.toString());
        }
    }

    public void start() {
        // The flag is recorded even when no player exists, while the start call itself is skipped.
        started = true;
        if (mediaPlayer != null) {
            System.out.println("--- start ---");
            mediaPlayer.start();
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            System.out.println("--- pause ---");
            mediaPlayer.pause();
        }
    }

    public void stop() {
        started = false;
        if (mediaPlayer != null) {
            System.out.println("--- stop ---");
            mediaPlayer.stop();
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Returns 0 without a player, which PlayActivity then uses as a seek bar position.
     */
    public long getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns 0 without a player, giving a seek bar maximum of 0 until the player is prepared.
     */
    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * If a player already exists, only its prepared listener is replaced. Its other callbacks stay
     * as set at creation.
     */
    public void setListener(PlayerListenerAdapter listener) {
        this.listener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
    }

    /**
     * 变速、变调播放的设置
     */
    public void setSpeed(float sp) {
        // Has no effect until openVideo has created the player.
        if (ijkPlayer != null) {
            ijkPlayer.setSpeed(sp);
        }
    }

    /**
     * 设置播放地址
     */
    public void setVideoPath(String path) {
        System.out.println("--- setVideoPath ---");
        // The first call, while no path has been set, defers opening to surface creation. Later
        // calls reuse the player and surface by resetting and reopening.
        if (TextUtils.equals("", videoPath)) {
            videoPath = path;
            addSurface();
        } else {
            videoPath = path;
            reset();
            openVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both references are cleared, so a later surfaceCreated builds a new player through
        // openVideo.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            ijkPlayer = null;
        }
    }

}
