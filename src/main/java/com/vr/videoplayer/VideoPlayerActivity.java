/*
 * Plays one video, passed in directly or taken from a playlist, through MediaPlayerWrapper onto
 * the surface of a 360-degree VR view, with an overlay of play, gyroscope and split-screen
 * toggles, a seek bar and a time label. onCreate resolves the video and its status, prefers a
 * local path over the share URL, opens and prepares the player and wires its callbacks. The
 * duration callback then enables the toggles, sets the seek bar range and starts updateThread. The
 * handler runs both the one-time split-screen countdown and the one-second auto-hide loop, which
 * shares clickTime and isSeekBarTouch with the gesture and seek bar listeners. On completion,
 * nextVideoPlay picks the next playlist index by play mode and either rebuilds the player here or
 * hands the playlist to PlayerSDKActivity2.
 */
package com.vr.videoplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.network.NetworkUtils;
import com.player.PlayerSDKActivity2;
import com.zendebex.CustomProjectionFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class VideoPlayerActivity extends MD360PlayerActivity implements SeekBar.OnSeekBarChangeListener {


    private VideoModel videoModel;
    private String videourl;
    private String nativeVideoUrl;
    private boolean isOnLine = false;
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();
    private ImageView helpView;
    /**
     * Last buffering percentage reported by the player, 0 to 100, divided by maxPercent to size
     * the seek bar's secondary progress.
     */
    private double bufferPercent;
    /**
     * Duration in milliseconds, set once the duration callback fires; it stays 0 until then, so
     * earlier buffering updates give a secondary progress of 0.
     */
    private double durationMs;
    /**
     * Countdown frames shown one per second by the handler, indexed by time from 0 to 5.
     */
    private int imgs[] = {R.drawable.vr_countdown_5, R.drawable.vr_countdown_4, R.drawable.vr_countdown_3,
            R.drawable.vr_countdown_2, R.drawable.vr_countdown_1, R.drawable.vr_countdown_0,};
    //seekbar滑动结束的时间
    long clickTime;
    //是否正在滑动
    boolean isSeekBarTouch = false;
    //控制顶部栏的隐藏
    LinearLayout controlLayout;
    private String videotime;
    private String playTime;
    //定义控件
    private TextView textView;
    private SeekBar seekBar;
    private CheckBox playCheck, splitCheck;
    private CheckBox gyroCheck;
    private VideoStatusModel statusModel;
    private ImageView countdownView;
    private RelativeLayout splitHelpView;

    private static final int PLAY_MODE_RANDOM = 0;
    private static final int PLAY_MODE_SEQUENCE = 1;
    private static final int PLAY_MODE_REPEAT = 2;

    private int playMode;
    //记录当前播放的位置
    public static int playPosition ;
    /**
     * Null when a single video was passed in; non-null selects the playlist branch in onCreate and
     * the next-video path on completion.
     */
    private List<PlaylistDetailList> playlistDetailListList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // The builder's cancel button closes the activity, and the Wi-Fi confirmation below reuses
        // it for its OK button.
        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> VideoPlayerActivity.this.finish());

        mMediaPlayerWrapper.init();

        // These three extras use the same keys that nextVideoPlay writes when it hands off to
        // PlayerSDKActivity2.
        playlistDetailListList = (List<PlaylistDetailList>) getIntent().getSerializableExtra("playlistDetailListList");

        playMode= getIntent().getIntExtra("playMode",0);

        playPosition=getIntent().getIntExtra("playPosition",0);

        if (playlistDetailListList != null) {

            //取到视频model
            long videoId = -1;
            try {
                // If the id is missing or not numeric, videoId stays -1 and the lookup uses that
                // value.
                videoId = Long.parseLong(playlistDetailListList.get(playPosition).getVideo_id());
            } catch (Exception e) {}
            videoModel = VideoQueries.findVideo(videoId,getApplicationContext());
            statusModel = VideoQueries.findOrCreateStatus(videoModel);
            // An empty result means no local copy, so the share URL in videourl is opened instead.
            nativeVideoUrl = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), false);
        }else{
            videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
            statusModel = VideoQueries.findOrCreateStatus(videoModel);
            nativeVideoUrl = MediaPaths.getLocalVideoPath(getApplicationContext(), videoModel, statusModel, false);
        }

        // videourl is built for both branches, since it is needed either as the fallback or for
        // the Wi-Fi prompt.
        videourl = MediaPaths.getVideoShareUrl(videoModel, statusModel.getPlayType());

        VideoQueries.updatePlayDate((int) statusModel.getVideoId());
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        if (isOnLine) {
            cancelBusy();
            seekBar.setEnabled(false);
        }
        textView = (TextView) findViewById(R.id.video_play_time);
        playCheck = (CheckBox) findViewById(R.id.play_btn);
        gyroCheck = (CheckBox) findViewById(R.id.gyro_check);
        splitCheck = (CheckBox) findViewById(R.id.split_check);

        // The toggles stay disabled until getVideoDuration runs, so they cannot act on a player
        // that is not yet prepared.
        playCheck.setEnabled(false);
        splitCheck.setEnabled(false);
        if (!isSupportGyro()) {
            gyroCheck.setBackgroundResource(R.drawable.vr_gyro_icon_off);
        }


        //陀螺仪默认打开
        gyroCheck.setChecked(isSupportGyro());
        gyroCheck.setEnabled(false);

        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        splitHelpView = (RelativeLayout) findViewById(R.id.split_help_view);
        countdownView = (ImageView) findViewById(R.id.vr_countdown_view);

        //播放控制
        playCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mMediaPlayerWrapper.getPlayer() != null) {
                // Pausing only while playing keeps an unchecked box from pausing a player that has
                // already stopped.
                if (mMediaPlayerWrapper.getPlayer().isPlaying() && !isChecked) {
                    mMediaPlayerWrapper.pause();
                } else if (isChecked) {
                    mMediaPlayerWrapper.start();
                }
            }
        });

        //陀螺仪控制
        gyroCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isSupportGyro()) {
                Toast.makeText(VideoPlayerActivity.this,
                        "设备不支持陀螺仪功能", Toast.LENGTH_SHORT).show();
                return;
            }
            // The gyroscope toggle switches between interactive mode 3 and 2, the same pair
            // createVRLibrary picks from at startup.
            getVRLibrary().switchInteractiveMode(VideoPlayerActivity.this, isChecked ? 3 : 2);
        });

        //分屏控制
        splitCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            getVRLibrary().switchDisplayMode(VideoPlayerActivity.this, isChecked ? 102 : 101);
            if (isSupportGyro())
                gyroCheck.setChecked(isChecked);
            // The split-screen help runs only once: the preference is cleared here, so later
            // switches skip the pause and the countdown.
            if (AppPrefs.getInstance(getApplicationContext()).isVrSplitPlay() && isChecked) {
                mMediaPlayerWrapper.pause();
                splitHelpView.setVisibility(View.VISIBLE);
                time = 0;
                // Message 1 starts the countdown in handler with time reset to 0; playback resumes
                // after the last frame.
                handler.sendEmptyMessageAtTime(1, 1000);
                AppPrefs.getInstance(getApplicationContext()).setVrSplitPlay(false);
            }
        });

        seekBar.setOnSeekBarChangeListener(this);

        mMediaPlayerWrapper.setOnVideoInfo(new MediaPlayerWrapper.VideoIofo() {

            @Override
            public void getVideoCurrentPosition(long position) {
                // The position is in milliseconds, matching the seek bar max set from the
                // duration, so progress maps one to one.
                seekBar.setProgress((int) position);
                playTime = getDateFormatTime(position);
            }

            @Override
            public void getVideoDuration(long duration) {
                // While the isVrPlay preference is set, a help overlay is shown 500 ms after the
                // duration arrives; its click resumes playback and clears the preference.
                if (AppPrefs.getInstance(getApplicationContext()).isVrPlay())
                    handler.postDelayed(() -> {
                        // The null check keeps the overlay from being set up and the player paused
                        // more than once per activity.
                        if (helpView == null) {
                            helpView = (ImageView) findViewById(R.id.help_view);
                            helpView.setOnClickListener((v) -> {
                                helpView.setVisibility(View.GONE);
                                mMediaPlayerWrapper.start();
                                controlLayout.setVisibility(View.VISIBLE);
                                clickTime = System.currentTimeMillis();
                                AppPrefs.getInstance(getApplicationContext()).setVrPlay(false);
                            });
                            mMediaPlayerWrapper.pause();
                            helpView.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                // Hides the controls 5 seconds after the duration arrives, whether or not the user
                // has touched anything.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlLayout.setVisibility(View.GONE);
                    }
                }, 5000);
                // Calling run directly does the first pass now, and each pass reposts itself one
                // second later through handler.
                updateThread.run();
                playCheck.setEnabled(true);

                gyroCheck.setEnabled(true);
                splitCheck.setEnabled(true);

                // The max is in milliseconds, for example 200000 for a 200-second video, so
                // seekTo(progress) can use the value as is.
                seekBar.setMax((int) duration);
                durationMs = duration;
                videotime = getDateFormatTime(duration);
            }
        });

        // When preparation finishes, the busy indicator is cleared and the VR library is told the
        // player changed so it rebinds to it.
        mMediaPlayerWrapper.setPreparedListener((mp -> {
            cancelBusy();
            if (getVRLibrary() != null) {
                getVRLibrary().notifyPlayerChanged();
            }
        }));

        // Listeners go on the player created by init above; nextVideoPlay calls this again after
        // rebuilding the player.
        attachPlayerListeners();

        if (!TextUtils.isEmpty(nativeVideoUrl)) {
            mMediaPlayerWrapper.openRemoteFile(nativeVideoUrl);
        }
        else {
            // Off Wi-Fi a confirmation dialog is shown and the method returns early; open and
            // prepare then run only from the OK button.
            if (!NetworkUtils.isWifiAvailable(getApplicationContext())) {
                builder.setMessage(getString(R.string.net_2_3g));
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    mMediaPlayerWrapper.openRemoteFile(videourl);
                    mMediaPlayerWrapper.prepare();
                });
                builder.create().show();
                return;
            }
            mMediaPlayerWrapper.openRemoteFile(isOnLine ? "http://xydislivepc01.e.vhall.com/vhall/755274663/livestream.m3u8" : videourl);
        }
        mMediaPlayerWrapper.prepare();
    }

    /**
     * Each listener is set on the current player object only, so a new player from init needs this
     * call again.
     */
    private void attachPlayerListeners() {
        if (mMediaPlayerWrapper.getPlayer() != null) {
            mMediaPlayerWrapper.getPlayer().setOnBufferingUpdateListener((mp, percent) -> {
                bufferPercent = percent;
                // For example, a 200000 ms video buffered to 25 percent gives 200000 × 25 / 100 =
                // 50000 as secondary progress.
                seekBar.setSecondaryProgress((int) (durationMs * (bufferPercent / maxPercent)));
            });

            // Any playback error shows a toast and closes the activity; returning true marks the
            // error as handled.
            mMediaPlayerWrapper.getPlayer().setOnErrorListener((mp, what, extra) -> {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.video_play_fail));
                VideoPlayerActivity.this.finish();
                return true;
            });

            mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener((mp, width, height, sar_num, sar_den) ->
                    getVRLibrary().onTextureResize(width, height));

            // A playlist moves on to the next entry; a single video closes the activity when it
            // ends.
            mMediaPlayerWrapper.getPlayer().setOnCompletionListener((mp)-> {
                if(playlistDetailListList!=null){
                    nextVideoPlay();
                }else {
                    VideoPlayerActivity.this.finish();
                }
            });
        }
    }

    private void nextVideoPlay() {
        // Repeat mode restarts the same player and skips the lookup and rebuild below.
        if (playMode == PLAY_MODE_REPEAT) {
            mMediaPlayerWrapper.start();
            return;
        }
        // For 5 entries with playPosition 2, draws repeat until the result is 0, 1, 3 or 4.
        if (playMode == PLAY_MODE_RANDOM) {
            int length = playlistDetailListList.size();
            Random random = new Random();
            int next = 0;
            // a single-entry list has no other position to pick
            do {
                next = random.nextInt(length);
            } while (length > 1 && next == playPosition);
            playPosition = next;
        } else if (playMode == PLAY_MODE_SEQUENCE) {
            playPosition++;
            // Wraps around: with 5 entries, index 4 advances to 5, which equals the size and
            // resets to 0.
            if (playPosition == playlistDetailListList.size()) {
                playPosition = 0;
            }
        }
        long videoId = -1;
        try {
            videoId = Long.parseLong(playlistDetailListList.get(playPosition).getVideo_id());
        } catch (Exception e) {}
        videoModel = VideoQueries.findVideo(videoId, getApplicationContext());
        statusModel = VideoQueries.findOrCreateStatus(videoModel);

        // A video whose type is not 6 is handed to PlayerSDKActivity2 with the list, new index and
        // mode, and this activity finishes.
        if (videoModel.getType() != 6) {
            Intent intent = new Intent(this, PlayerSDKActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("playlistDetailListList", (Serializable) playlistDetailListList);
            bundle.putInt("playPosition", playPosition);
            bundle.putInt("playMode", playMode);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }

        videourl = MediaPaths.getVideoShareUrl(videoModel, statusModel.getPlayType());
        nativeVideoUrl = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), false);

        // Resets the zoom for the new video to 7, within the 1 to 8 pinch range set in
        // createVRLibrary.
        getVRLibrary().setPinchScale(7.0F);

        // The player is torn down and rebuilt before the next source is opened, so the player
        // listeners are set again on the new one.
        mMediaPlayerWrapper.pause();
        mMediaPlayerWrapper.destroy();
        mMediaPlayerWrapper.init();
        attachPlayerListeners();

        // As in onCreate, the local copy is preferred; unlike onCreate, no Wi-Fi check is made
        // before streaming here.
        if (TextUtils.isEmpty(nativeVideoUrl)) {
            mMediaPlayerWrapper.openRemoteFile(videourl);
        } else {
            mMediaPlayerWrapper.openRemoteFile(nativeVideoUrl);
        }
        mMediaPlayerWrapper.prepare();
    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        // Builds the VR view on glSurfaceView in display mode 101, matching an unchecked split
        // toggle.
        return MDVRLibrary.with(this)
                .displayMode(101)
                .listenGesture((MDVRLibrary.IGestureListener) event -> {
                    // toggle the control layout
                    controlLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ?
                            View.GONE : View.VISIBLE);
                    // Resetting clickTime restarts the 5-second auto-hide countdown checked in
                    // updateThread.
                    clickTime = System.currentTimeMillis();
                })
                .interactiveMode(isSupportGyro() ? 3 : 2)
                .asVideo((MDVRLibrary.IOnSurfaceReadyCallback) surface -> {
                    // The player renders into the surface the VR library provides once it is
                    // ready.
                    mMediaPlayerWrapper.setSurface(surface);
                })
                .ifNotSupport((MDVRLibrary.INotSupportCallback) type -> {
                    // Type 1 returns at once; other types only build a string that is not used
                    // further.
                    if (type == 1) {
                        return;
                    }
                    String tip = "onNotSupport:" + String.valueOf(type);
                })
                .pinchConfig(new MDPinchConfig()
                        .setMin(1.0f)
                        .setMax(8f)
                        .setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Every director the factory creates starts with a pitch of 90 degrees.
                        return MD360Director.builder()
                                .setPitch(90.0f)
                                .build();
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build(glSurfaceView);
    }


    /**
     * Formats a millisecond count as a duration in GMT so no local offset is added; for example
     * 3725000 gives "01:02:05".
     */
    public String getDateFormatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return simpleDateFormat.format(time);
    }


    /**
     * Returns true only when a gyroscope sensor exists and the package manager also reports an
     * accelerometer.
     */
    public boolean isSupportGyro() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        if (gyroSensor == null) return false;
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    /**
     * Denominator for buffering percentages, which the player reports on a 0 to 100 scale.
     */
    private double maxPercent = 100;

    /**
     * Countdown step for the split-screen help, reset to 0 by the split toggle before the first
     * message.
     */
    private int time = 0;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled; it drives the split-screen countdown.
            switch (msg.what) {
                case 1: {
                    // After frame 5, time is 6: the help view is hidden, the image is set back to
                    // frame 0 and playback starts.
                    if (time == 6) {
                        splitHelpView.setVisibility(View.GONE);
                        countdownView.setBackgroundResource(imgs[0]);
                        mMediaPlayerWrapper.start();
                        handler.removeMessages(1);
                    }
                    // Steps 0 to 5 each show one frame and post the next message a second later,
                    // so playback starts about six seconds after the countdown begins.
                    if (time <= 5) {
                        countdownView.setBackgroundResource(imgs[time++]);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
                break;
            }
        }
    };

    private AlertDialog.Builder builder;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayerWrapper.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayerWrapper.getPlayer() != null) {
            // This local playPosition is the playback position in milliseconds and hides the
            // static playlist index within this method.
            int playPosition = (int) mMediaPlayerWrapper.getPlayer().getCurrentPosition();
            int duration = (int) mMediaPlayerWrapper.getPlayer().getDuration();
            // Progress is reported only when playback has moved past 0 and the duration is known,
            // that is, not -1.
            if (playPosition != 0 && duration != -1) {
                PlayProgressUtil.reportPlayClick(getApplicationContext(), videoModel, statusModel.getPlayType(), playPosition);
            }
        }
        mMediaPlayerWrapper.pause();
    }

    /**
     * Runs once a second while a player exists and hides the controls after 5 seconds without
     * interaction.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mMediaPlayerWrapper.getPlayer() != null) {
                // Reposting comes first, so the loop continues even when the hide check below does
                // nothing.
                handler.postDelayed(updateThread, 1000);

                // A clickTime of -1 means no hide is pending, and an active drag holds the
                // controls visible.
                if (clickTime != -1 && !isSeekBarTouch
                        && (System.currentTimeMillis() - clickTime > 5000)) {
                    if (controlLayout != null) {
                        controlLayout.setVisibility(View.GONE);
                    }
                    // The -1 marker stops this check until a gesture, a help click or the end of a
                    // drag sets clickTime again.
                    clickTime = -1;
                }
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on a user drag and only while playing; calls from setProgress in the position
        // callback arrive with fromUser false.
        if (fromUser) {
            if (mMediaPlayerWrapper.getPlayer() != null && mMediaPlayerWrapper.getPlayer().isPlaying()) {
                mMediaPlayerWrapper.getPlayer().seekTo(progress);
            }
        }
        // The label needs both times, so it stays unchanged until the duration and a first
        // position have arrived.
        if (playTime != null && videotime != null)
            textView.setText(playTime + "/" + videotime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports play statistics on every resume, including the first one after onCreate.
        StatisticsUtil.onPlayByLevel(getApplicationContext(), statusModel.getPlayType(), videoModel.getTitle());
        mMediaPlayerWrapper.resume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekBarTouch = true;
    }

    /**
     * 停止拖动
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekBarTouch = false;
        clickTime = System.currentTimeMillis();
    }
}
