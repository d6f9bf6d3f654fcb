/*
 * Plays a 360-degree video inside the VR view from a local file or a stream and, when started with
 * a playlist, moves on to the next item by random, sequence or repeat mode. onCreate reads the
 * intent extras, resolves the video record and its local and remote paths, wires the controls and
 * starts preparation. Player callbacks then enable the controls, size the seek bar, fill the time
 * label and start the once-a-second loop that auto-hides the controls through the shared Handler
 * and clickTime. Errors finish the activity, and so does completion without a playlist; playlist
 * items whose type is not 6 are handed on to PlayerSDKActivity.
 */
package com.zendebex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.pelsavio.amway.boku.logic.db.SettingDBUtil;
import com.pelsavio.amway.boku.logic.db.VideoDBUtil;
import com.pelsavio.amway.boku.logic.helper.StorageHelper;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.MobclickAgentUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.logic.util.UserAnalysisUtil;
import com.pelsavio.amway.boku.ui.activity.PlayerSDKActivity;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.network.NetworkUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The VR library is built in createVRLibrary and reached through getVRLibrary(); this class feeds
 * it the player's surface, video size and prepare events.
 */
public class VideoPlayerActivity extends MD360PlayerActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Destroyed and re-initialised in nextVideoPlay for each playlist item, so listeners must be
     * attached again after every init().
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();
    private TextView textView;
    private CheckBox playCheck;
    private CheckBox gyroCheck;
    private CheckBox splitCheck;
    private SeekBar seekBar;
    /**
     * Same units as the seek bar's max; used to turn a buffering percentage into a secondary
     * progress value.
     */
    private double videoDuration;
    private double bufferPercent;
    /**
     * Both time strings are HH:mm:ss; the label is written only once both are non-null.
     */
    private String playTime;
    private String videotime;
    private AlertDialog.Builder builder;
    private String videourl;
    private String nativeVideoUrl;
    private VideoModel videoModel;
    private VideoStatusModel statusModel;
    private List<PlaylistDetailList> playlistDetailListList;
    private int playMode;
    /**
     * Static, so every instance of this activity shares it; it indexes playlistDetailListList.
     */
    public static int playPosition = 0;
    /**
     * PLAY_MODE_RANDOM is also the fallback when the intent carries no playMode extra.
     */
    private static final int PLAY_MODE_RANDOM = 0;
    private static final int PLAY_MODE_SEQUENCE = 1;
    private static final int PLAY_MODE_REPEAT = 2;
    LinearLayout controlLayout;
    private RelativeLayout splitHelpView;
    private ImageView countdownView;
    private ImageView helpView;
    /**
     * Six countdown frames, indexed by time in the Handler below.
     */
    private int[] imgs = {R.drawable.vr_countdown_5, R.drawable.vr_countdown_4, R.drawable.vr_countdown_3, R.drawable.vr_countdown_2, R.drawable.vr_countdown_1, R.drawable.vr_countdown_0};
    /**
     * True while the user drags the seek bar, which suspends the auto-hide of the controls.
     */
    boolean isSeekBarTouch = false;
    /**
     * Message 1 drives the split-screen countdown: starting from time 0, each message shows
     * imgs[time], increments time and reposts itself 1 s later, so frames 0 to 5 appear over about
     * five seconds. The message that finds time at 6 hides the help view, starts playback and
     * removes pending messages; the time <= 5 branch is then skipped, so the loop ends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (time == 6) {
                        splitHelpView.setVisibility(View.GONE);
                        countdownView.setBackgroundResource(imgs[0]);
                        mMediaPlayerWrapper.start();
                        handler.removeMessages(1);
                    }
                    if (time <= 5) {
                        countdownView.setBackgroundResource(imgs[time++]);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Reposts itself every second while a player exists and hides the controls once more than 5 s
     * have passed since clickTime, unless the seek bar is being dragged. Setting clickTime to -1
     * marks that no hide is pending.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            if (mMediaPlayerWrapper.getPlayer() != null) {
                handler.postDelayed(updateThread, 1000);
                if (clickTime != -1 && !isSeekBarTouch && System.currentTimeMillis() - clickTime > 5 * 1000) {
                    if (controlLayout != null) {
                        controlLayout.setVisibility(View.GONE);
                    }
                    clickTime = -1;
                }
            }
        }
    };
    /**
     * Time in ms of the last tap, help dismissal or seek-bar release; -1 after the controls have
     * been auto-hidden.
     */
    long clickTime;
    /**
     * Divisor for buffering percentages, which arrive on a 0 to 100 scale.
     */
    private double maxPercent = 100;
    /**
     * Countdown frame index, reset to 0 before each countdown.
     */
    private int time = 0;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on for the whole playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Cancel on the mobile-network prompt closes the player instead of streaming.
        builder = new AlertDialog.Builder(this).setTitle(R.string.tips).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        mMediaPlayerWrapper.init();
        // A playlist takes precedence; otherwise a single VideoModel is read from the "videoModel"
        // extra.
        playlistDetailListList = (List<PlaylistDetailList>) getIntent().getSerializableExtra("playlistDetailListList");
        playMode = getIntent().getIntExtra("playMode", PLAY_MODE_RANDOM);
        playPosition = getIntent().getIntExtra("playPosition", 0);
        if (playlistDetailListList != null) {
            // Stays -1 if the id is missing or not numeric, and that value is still passed to
            // VideoDBUtil.getVideo.
            long vid = -1;
            try {
                vid = Long.parseLong(playlistDetailListList.get(playPosition).getVideo_id());
            } catch (Exception e) {
            }
            videoModel = VideoDBUtil.getVideo(vid, getApplicationContext());
            statusModel = VideoDBUtil.getStatus(videoModel);
            nativeVideoUrl = StorageHelper.getNativeVideoPath(getApplicationContext(), videoModel.getTitleUpload(), false);
            videourl = StorageHelper.getVideoURL(videoModel, statusModel.getPlayType());
        } else {
            videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
            statusModel = VideoDBUtil.getStatus(videoModel);
            nativeVideoUrl = StorageHelper.getDownloadedPath(getApplicationContext(), videoModel,
                    statusModel, false);
            videourl = StorageHelper.getVideoURL(videoModel, statusModel.getPlayType());
        }
        // Records the play date for the video id taken from the status model.
        VideoDBUtil.savePlayDate((int) statusModel.getVideoId());
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        textView = (TextView) findViewById(R.id.video_play_time);
        playCheck = (CheckBox) findViewById(R.id.play_btn);
        gyroCheck = (CheckBox) findViewById(R.id.gyro_check);
        splitCheck = (CheckBox) findViewById(R.id.split_check);
        // Play, gyro and split controls stay disabled until the duration callback reports that the
        // video is ready.
        playCheck.setEnabled(false);
        splitCheck.setEnabled(false);
        if (!isSupportGyro()) {
            gyroCheck.setBackgroundResource(R.drawable.vr_gyro_icon_off);
        }
        // Set before its listener is attached, so this initial state neither shows the toast nor
        // switches the interactive mode.
        gyroCheck.setChecked(isSupportGyro());
        gyroCheck.setEnabled(false);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        splitHelpView = (RelativeLayout) findViewById(R.id.split_help_view);
        countdownView = (ImageView) findViewById(R.id.vr_countdown_view);
        playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mMediaPlayerWrapper.getPlayer() != null) {
                    // Pauses only when the player is actually playing; checking the box always
                    // calls start().
                    if (mMediaPlayerWrapper.getPlayer().isPlaying() && !isChecked) {
                        mMediaPlayerWrapper.pause();
                    } else if (isChecked) {
                        mMediaPlayerWrapper.start();
                    }
                }
            }
        });
        gyroCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On devices without a gyroscope the toggle just shows a toast and the interactive
                // mode stays touch-only.
                if (!isSupportGyro()) {
                    Toast.makeText(VideoPlayerActivity.this, "设备不支持陀螺仪功能", Toast.LENGTH_SHORT).show();
                } else {
                    getVRLibrary().switchInteractiveMode(VideoPlayerActivity.this, isChecked ? MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH : MDVRLibrary.INTERACTIVE_MODE_TOUCH);
                }
            }
        });

        splitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Glass mode is the split-screen view; when the device has a gyroscope, the gyro
                // box follows this box, and its own listener then switches the interactive mode.
                getVRLibrary().switchDisplayMode(VideoPlayerActivity.this, isChecked ? MDVRLibrary.DISPLAY_MODE_GLASS : MDVRLibrary.DISPLAY_MODE_NORMAL);
                if (isSupportGyro())
                    gyroCheck.setChecked(isChecked);
                // The setting flag is cleared right after use, so the split-screen help and
                // countdown appear only the first time split mode is turned on.
                if (SettingDBUtil.getInstance(getApplicationContext()).isVrSplitPlayDirection() && isChecked) {
                    mMediaPlayerWrapper.pause();
                    splitHelpView.setVisibility(View.VISIBLE);
                    time = 0;
                    handler.sendEmptyMessageAtTime(1, 1000);
                    SettingDBUtil.getInstance(getApplicationContext()).setVrSplitPlayDirection(false);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        mMediaPlayerWrapper.setOnVideoInfo(new MediaPlayerWrapper.VideoIofo() {
            @Override
            public void getVideoCurrentPosition(long currentposition) {
                // Progress and current position share units, so the seek bar tracks playback
                // directly; playTime is reformatted on every report.
                seekBar.setProgress((int) currentposition);
                playTime = getDateFormatTime(currentposition);
            }

            @Override
            public void getVideoDuration(long duration) {
                // The first-launch help overlay is shown 500 ms later and pauses playback; the
                // null check keeps it from being set up twice, and tapping it resumes playback,
                // shows the controls, restarts the 5 s hide timer and clears the setting.
                if (SettingDBUtil.getInstance(getApplicationContext()).isVrPlayDirection()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (helpView == null) {
                                helpView = (ImageView) findViewById(R.id.help_view);
                                helpView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        helpView.setVisibility(View.GONE);
                                        mMediaPlayerWrapper.start();
                                        controlLayout.setVisibility(View.VISIBLE);
                                        clickTime = System.currentTimeMillis();
                                        SettingDBUtil.getInstance(getApplicationContext()).setVrPlayDirection(false);
                                    }
                                });
                                mMediaPlayerWrapper.pause();
                                helpView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 500);
                }
                // Hides the controls 5 s after the duration is known, independent of the clickTime
                // loop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlLayout.setVisibility(View.GONE);
                    }
                }, 5 * 1000);
                // Runs the loop once now; from here it keeps reposting itself through the Handler.
                updateThread.run();
                playCheck.setEnabled(true);
                gyroCheck.setEnabled(true);
                splitCheck.setEnabled(true);
                // The seek bar's max is the duration, so progress values map one-to-one to seek
                // positions.
                seekBar.setMax((int) duration);
                videoDuration = duration;
                videotime = getDateFormatTime(duration);
            }
        });
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Tells the VR library that the player changed once preparation completes.
                cancelBusy();
                if (getVRLibrary() != null) {
                    getVRLibrary().notifyPlayerChanged();
                }
            }
        });
        // Runs after init() here and in nextVideoPlay; it registers nothing if getPlayer() is
        // still null.
        attachPlayerListeners();
        // Source order: a non-empty local path plays at once; otherwise on a mobile network the
        // user must confirm before streaming; otherwise the remote URL streams directly.
        if (!TextUtils.isEmpty(nativeVideoUrl)) {
            mMediaPlayerWrapper.openRemoteFile(nativeVideoUrl);
            mMediaPlayerWrapper.prepare();
        } else if (NetworkUtils.isMobileNetwork(getApplicationContext())) {
            builder.setMessage(getString(R.string.net_2_3g));
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mMediaPlayerWrapper.openRemoteFile(videourl);
                    mMediaPlayerWrapper.prepare();
                }
            });
            builder.create().show();
        } else {
            mMediaPlayerWrapper.openRemoteFile(videourl);
            mMediaPlayerWrapper.prepare();
        }
    }

    /**
     * 将毫秒转化为时间（以冒号分隔）
     */
    public String getDateFormatTime(long ms) {
        // HH is the hour of day in GMT, so 3,723,000 ms formats as 01:02:03, and durations of 24
        // hours or more wrap around.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(ms);
    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        // Starts in normal display mode, with motion plus touch control only when isSupportGyro()
        // is true, and uses the custom projection factory and a pitch-90 director.
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .listenGesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        // A tap toggles the controls and restarts the 5 s auto-hide timer.
                        controlLayout.setVisibility(controlLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        clickTime = System.currentTimeMillis();
                    }
                })
                .interactiveMode(isSupportGyro() ? MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH : MDVRLibrary.INTERACTIVE_MODE_TOUCH)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // The GL surface becomes the player's output, so video frames land on the
                        // VR texture.
                        mMediaPlayerWrapper.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        // Every director the library requests gets the same pitch of 90.
                        return MD360Director.builder().setPitch(90).build();
                    }
                })
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))

                // GLSurfaceView id
                .build(R.id.gl_view);
    }

    private void attachPlayerListeners() {
        if (mMediaPlayerWrapper.getPlayer() != null) {
            mMediaPlayerWrapper.getPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    bufferPercent = percent;
                    // Example: a 200,000 ms video that is 25% buffered gives 200000 × (25 / 100) =
                    // 50,000 as the secondary progress.
                    seekBar.setSecondaryProgress((int) (videoDuration * (bufferPercent / maxPercent)));
                }
            });
            mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Any playback error shows a failure toast and closes the activity; returning
                    // true marks the error as handled.
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.video_play_fail));
                    VideoPlayerActivity.this.finish();
                    return true;
                }
            });
            mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    // Keeps the VR texture in step with the decoded frame size.
                    getVRLibrary().onTextureResize(width, height);
                }
            });
            mMediaPlayerWrapper.getPlayer().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // With a playlist, playback continues with the next item; a single video
                    // closes the player when it ends.
                    if (playlistDetailListList != null) {
                        nextVideoPlay();
                    } else {
                        VideoPlayerActivity.this.finish();
                    }
                }
            });
        }
    }

    private void nextVideoPlay() {
        // Repeat mode restarts the same player without reloading the source.
        if (playMode == PLAY_MODE_REPEAT) {
            mMediaPlayerWrapper.start();
        } else {
            // Random mode redraws until the index differs from the current one; with one item the
            // loop exits after a single draw, which can only be 0.
            if (playMode == PLAY_MODE_RANDOM) {
                int max = playlistDetailListList.size();
                int p1 = playPosition;
                Random random = new Random();
                do {
                    p1 = random.nextInt(max);
                }
                while (max > 1 && p1 == playPosition);
                playPosition = p1;
            } else if (playMode == PLAY_MODE_SEQUENCE) {
                // Compares the old position with the last index before incrementing: with 3 items,
                // position 1 becomes 2, while position 2 passes 3 and is then reset to 0.
                if (playPosition++ == (playlistDetailListList.size() - 1)) {
                    playPosition = 0;
                }
            }
            // As in onCreate, an id that cannot be parsed leaves -1.
            long vid = -1;
            try {
                vid = Long.parseLong(playlistDetailListList.get(playPosition).getVideo_id());
            } catch (Exception e) {
            }
            videoModel = VideoDBUtil.getVideo(vid, getApplicationContext());
            statusModel = VideoDBUtil.getStatus(videoModel);
            // Only type 6 is played here; any other type is passed on to PlayerSDKActivity with
            // the same playlist, position and mode.
            if (videoModel.getType() == 6) {
                videourl = StorageHelper.getVideoURL(videoModel, statusModel.getPlayType());
                nativeVideoUrl = StorageHelper.getNativeVideoPath(getApplicationContext(), videoModel.getTitleUpload(), false);
                // Applies a pinch scale of 7.0 to the VR view before the next item loads.
                getVRLibrary().setPinchScale(7.0f);
                // The old player is torn down and a new one created, so the listeners are attached
                // again before the new source is opened and prepared.
                mMediaPlayerWrapper.pause();
                mMediaPlayerWrapper.destroy();
                mMediaPlayerWrapper.init();
                attachPlayerListeners();
                mMediaPlayerWrapper.openRemoteFile(TextUtils.isEmpty(nativeVideoUrl)
                        ? videourl : nativeVideoUrl);
                mMediaPlayerWrapper.prepare();
            } else {
                // Uses the same extra keys that onCreate reads, so the next activity receives the
                // playlist state unchanged.
                Intent intent = new Intent(this, PlayerSDKActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("playlistDetailListList", (Serializable) playlistDetailListList);
                bundle.putInt("playPosition", playPosition);
                bundle.putInt("playMode", playMode);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base class has torn down.
        mMediaPlayerWrapper.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayerWrapper.getPlayer() != null) {
            int playSeconds = (int) mMediaPlayerWrapper.getPlayer().getCurrentPosition();
            int videoSeconds = (int) mMediaPlayerWrapper.getPlayer().getDuration();
            // Reports the watched position to analytics only when playback has moved past 0 and
            // the duration is not -1.
            if (playSeconds != 0 && videoSeconds != -1) {
                UserAnalysisUtil.playClick(getApplicationContext(), videoModel, statusModel.getPlayType(), playSeconds);
            }
        }
        // Pauses on every onPause; onResume resumes it.
        mMediaPlayerWrapper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a play event with the play type and title each time the activity returns to the
        // foreground.
        MobclickAgentUtil.playByLVL(getApplicationContext(), statusModel.getPlayType(), videoModel.getTitle());
        mMediaPlayerWrapper.resume();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and only while playing, so dragging during a pause does not move
        // playback.
        if (fromUser && mMediaPlayerWrapper.getPlayer() != null) {
            if (mMediaPlayerWrapper.getPlayer().isPlaying()) {
                mMediaPlayerWrapper.getPlayer().seekTo(progress);
            }
        }
        // The label is refreshed on every progress change, whether the user or the player caused
        // it.
        if (playTime != null && videotime != null)
            textView.setText(playTime + "/" + videotime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks the auto-hide while the thumb is held.
        isSeekBarTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekBarTouch = false;
        // Releasing the seek bar restarts the 5 s auto-hide timer.
        clickTime = System.currentTimeMillis();
    }

    /**
     * Requires both a gyroscope sensor and the accelerometer system feature; either one alone
     * counts as unsupported.
     */
    public boolean isSupportGyro() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        return gyroscopeSensor != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }
}
