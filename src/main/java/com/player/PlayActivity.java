/*
 * Plays one video full screen in a PlayFramelayout, with a seek bar, an elapsed/total time label,
 * a play/pause checkbox and speed buttons. initWindow reads the video and status models from the
 * launching Intent, stops background music and sets the orientation; initViews and bindListeners
 * then find the views and wire the player callbacks. When the player is prepared, a self-reposting
 * Handler message keeps the seek bar in step with playback, and the play date and statistics are
 * recorded. The trackingTouch flag is shared by the tick, the buffering callback and the seek bar
 * callbacks so that a drag in progress is not overwritten.
 */
package com.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.activity.BaseFragmentActivity;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayActivity extends BaseFragmentActivity implements SeekBar.OnSeekBarChangeListener {

    private AlertDialog.Builder exitDialogBuilder;
    private CheckBox playButton;
    private PlayFramelayout frameLayout;
    private SeekBar seekBar;
    private TextView timeText;
    private VideoModel videoModel;
    private VideoStatusModel videoStatus;
    private int lastState = 0;
    /**
     * Delay in milliseconds between progress ticks; the speed buttons change it in 500 ms steps.
     */
    private int updateIntervalMs = 1000;
    private ProgressDialog loadingDialog;

    /**
     * Message 1 is the progress tick: it copies duration and position into the seek bar, then
     * posts itself again, so one send in onPrepared keeps it running until removeMessages or
     * removeCallbacksAndMessages clears it.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // While the user drags the thumb the bar is left alone, so the thumb does not
                    // jump back to the playing position.
                    if (!trackingTouch) {
                        seekBar.setMax((int) frameLayout.getDuration());
                        seekBar.setProgress((int) frameLayout.getCurrentPosition());
                    }
                    progressHandler.sendEmptyMessageDelayed(1, updateIntervalMs);
                    break;
            }
        }
    };

    /**
     * An is_horizontal value of 0 selects landscape and 1 selects portrait; any other value leaves
     * the orientation unchanged, and the orientation is only re-requested when it differs.
     */
    private void adjustOrientation(VideoModel videoModel) {
        if (videoModel.getIs_horizontal() == 0) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        if (videoModel.getIs_horizontal() == 1) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * The GMT zone makes the millisecond count print as a plain duration, e.g. 3725000 ms gives
     * "01:01:05", with no local offset added.
     */
    public String formatTime(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(millis);
    }

    @Override
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //关闭音乐播放
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(intent);
        getWindowManager();
        // Both models must be present in the Intent, because onPrepared and onResume call them
        // without null checks.
        videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
        videoStatus = (VideoStatusModel) getIntent().getSerializableExtra("statusModel");
        BusHolder.getBus().register(this);

        exitDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    finish();
                });
        adjustOrientation(videoModel);
    }

    /**
     * 绘制控件属性
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_play);
        //主播放界面
        frameLayout = (PlayFramelayout) findViewById(R.id.framelayout);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        timeText = (TextView) findViewById(R.id.video_play_time);
        playButton = (CheckBox) findViewById(R.id.play_btn);

        findViewById(R.id.up_speed_btn).setOnClickListener(v -> {
            // Each press adds 0.5 to the speed and takes 500 ms off the tick delay, e.g. 1.0 and
            // 1000 ms become 1.5 and 500 ms.
            playbackSpeed += 0.5f;
            updateIntervalMs -= 500;
            frameLayout.setSpeed(playbackSpeed);
            System.out.println("速度 = " + playbackSpeed);
        });
        findViewById(R.id.down_speed_btn).setOnClickListener(v -> {
            // Speed never drops below 0.5; at that value the press does nothing and the tick delay
            // is left as it is.
            if (playbackSpeed <= 0.5f) {
                return;
            }
            playbackSpeed -= 0.5f;
            updateIntervalMs += 500;
            frameLayout.setSpeed(playbackSpeed);
            System.out.println("速度 = " + playbackSpeed);
        });

        loadingDialog = new ProgressDialog(this);
        loadingDialog
                .setMessage(getString(com.chad.library.R.string.loading));
        // The dialog cannot be cancelled, and the key listener returns true for every key, so only
        // the back key does anything: it dismisses the dialog without closing the screen.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            return true;
        });
    }

    /**
     * 设置控件的各种事件监听
     */
    @Override
    protected void bindListeners() {
        frameLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Returning false keeps the event flowing to other handlers; performClick is
                // called on release.
                v.performClick();
            }
            return false;
        });
        //viee的播放监听器
        frameLayout.setListener(new PlayerListenerAdapter() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                // A buffering percentage of 0 is ignored. From 90 up it is treated as fully
                // buffered, e.g. a 200000 ms video at 50% gets a secondary progress of 100000, and
                // at 92% gets 200000.
                if (i == 0) {
                    return;
                }
                if (trackingTouch) {
                    return;
                }
                if (i >= 90) {
                    i = 100;
                }
                int max = (int) (frameLayout.getDuration() * (i / 100d));
                seekBar.setSecondaryProgress(max);
            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // The tick is stopped before finishing so no further updates reach the finished
                // screen.
                progressHandler.removeMessages(1);
                finish();
            }

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.video_play_fail));
                finish();
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Playback is ready, so the loading dialog is dismissed and the first tick is
                // scheduled one second later.
                loadingDialog.dismiss();
                seekBar.setMax((int) iMediaPlayer.getDuration());
                seekBar.setProgress((int) iMediaPlayer.getCurrentPosition());
                progressHandler.sendEmptyMessageDelayed(1, 1000);

                videoStatus.setPlayDate(System.currentTimeMillis());
                videoStatus.save();

                StatisticsUtil.onPlayClick(getApplicationContext(), videoModel.getTitle());

                // A logged-in user who is not expired is reported by distributor type, then by pin
                // level only when the type is SA, PA or SS, and then by type together with the
                // video title; an expired login is reported under the guest label.
                if (!UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
                    UserModel userModel = UserPrefs.getInstance(getApplicationContext()).getUserModel();

                    if (userModel != null) {
                        if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                            StatisticsUtil.onPlayLoginClick(getApplicationContext(),
                                                            userModel.getDstTypeCde() + "");
                        }
                        if (!TextUtils.isEmpty(userModel.getPinLvlCde())) {
                            if ("SA".equals(userModel.getDstTypeCde())
                                    || "PA".equals(userModel.getDstTypeCde())
                                    || "SS".equals(userModel.getDstTypeCde())) {
                                StatisticsUtil.onPlayLoginClick(getApplicationContext(),
                                                                userModel.getPinLvlCde() + "");
                            }
                        }
                        if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                            StatisticsUtil.onPlayByType(getApplicationContext(),
                                                        userModel.getDstTypeCde(), videoModel.getTitle());
                        }
                    }
                } else {
                    StatisticsUtil.onPlayLoginClick(getApplicationContext(), "游客");
                }
            }

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        // Checked means playing: checking starts the player and unchecking pauses it.
        playButton.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                frameLayout.start();
            } else {
                frameLayout.pause();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The player is stopped before the base class handles back.
        frameLayout.stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before the player is stopped so none reads a stopped player.
        progressHandler.removeCallbacksAndMessages(null);
        frameLayout.stop();
        super.onDestroy();
        BusHolder.getBus().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; progress set by the tick still refreshes the time label
        // below.
        if (fromUser) {
            this.frameLayout.seekTo(progress);
        }
        timeText.setText(formatTime(frameLayout.getCurrentPosition()) +
                "/" +
                formatTime(frameLayout.getDuration()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A play type of 0 is reported as 2, e.g. a status with playType 0 is sent to
        // onPlayByLevel as 2.
        int playType = videoStatus.getPlayType();
        if (playType == 0) {
            playType = 2;
        }
        StatisticsUtil.onPlayByLevel(getApplicationContext(), playType, videoModel.getTitle());
    }

    /**
     * Set for the length of a drag; the tick and the buffering callback skip their updates while
     * it is true.
     */
    boolean trackingTouch = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
        // Playback pauses while dragging; the seek happens in onProgressChanged and playback
        // resumes in onStopTrackingTouch.
        frameLayout.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        frameLayout.start();
    }

    /**
     * Starts at normal speed and changes in 0.5 steps through the speed buttons.
     */
    private float playbackSpeed = 1.0F;
}
