/*
 * Plays one video, or a whole playlist, full screen in a player view, and offers overlay controls,
 * touch gestures and casting to TV devices found on the local network. onCreate calls findViews
 * first so every later step has its views, then sets up gestures, resolves the video and its local
 * or streamed URL in loadIntentData, and wires the controls and player callbacks in bindControls.
 * Once the player is prepared, a self-reposting handler message keeps the seek bar in step, and
 * completion either moves to the next playlist item or finishes the activity. A shared seeking
 * flag stops the progress loop, buffering updates and the hide timers from disturbing a drag in
 * progress. The position is saved on pause and reported on destroy.
 */
package com.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.amway_boku.R;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ScreenUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.logic.util.progress.AnimatedLoadingIndicator;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.receiver.ScreenStateMonitor;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.calneren.android.utils.network.NetworkUtils;
import com.hpplay.model.PlaybackInfo;
import com.hpplay.callback.DeviceListCallback;
import com.hpplay.callback.StateCallback;
import com.umeng.analytics.MobclickAgent;
import com.vr.videoplayer.MD360PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放主界面
 */
public class PlayerSDKActivity3 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, DeviceListCallback {
    /**
     * Player view behind all local playback. Its durations and positions are used as milliseconds,
     * so the main seek bar's max and progress are milliseconds too.
     */
    private PlayFramelayout player;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;//获取系统声音的类
    /**
     * maxVolume and currentVolume are steps of the music stream. seekTarget is the seek-bar
     * position, in ms, picked by a horizontal drag and applied when the finger lifts.
     */
    private int maxVolume, currentVolume, seekTarget;
    private RelativeLayout volumeLayout;
    private ProgressBar volumeBar;
    private ImageView volumeIcon, helpView;
    private RelativeLayout rootLayout;
    private LinearLayout controlLayout, tvPlayLayout,tvLayout;
    private Button backButton, forwardButton;
    private TextView durationText, positionText, speedButton;
    private CheckBox playCheckBox;
    private SeekBar seekBar;
    /**
     * Filled once by the first global layout pass and 0 before it, so until then any vertical drag
     * lands in the right-hand volume zone of onScroll.
     */
    private int rootWidth, rootHeight;
    /**
     * A new dialog is created by each startPlayback, so this always refers to the latest one.
     */
    private ProgressDialog loadingDialog;
    private Dialog noDeviceDialog, castControlDialog, helpDialog;
    private VideoModel videoModel;
    private VideoStatusModel videoStatus;
    /**
     * A non-null playlist selects playlist mode, where playPosition indexes into this list. Null
     * means a single video passed in the intent extras.
     */
    private List<PlaylistDetailList> playlist;
    /**
     * 0 picks a random other entry, 1 advances and wraps to the start, and 2 replays the current
     * entry. This is traced in playNextVideo.
     */
    private int playMode;
    private PhoneCallListener phoneListener;
    private RecyclerView tvRecyclerView;
    private TvPlayAdapter tvAdapter;
    /**
     * Stamped by each control interaction. Hide message 2 compares against it before hiding the
     * controls.
     */
    private long lastInteractionTime = 0;
    /**
     * resumePosition is set only in single-video mode and is used once by onPrepared. seekStepMs
     * is the delay between refreshes of the progress loop.
     */
    private int resumePosition = 0, seekStepMs = 1000;

    /**
     * A non-empty localUrl always wins over streamUrl, both for local playback and for casting.
     */
    private String localUrl = null, streamUrl;

    /**
     * is_horizontal 0 asks for landscape and 1 for portrait; any other value leaves the
     * orientation alone. The current-orientation check avoids requesting an orientation that is
     * already in force.
     */
    private void applyOrientation(VideoModel vm) {
        if (vm.getIs_horizontal() == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (vm.getIs_horizontal() == 1 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Built in loadIntentData with a cancel button that dismisses the loading dialog and finishes
     * the activity.
     */
    private AlertDialog.Builder alertBuilder;

    /**
     * Pauses playback when the screen turns off and starts it again on unlock. It is unregistered
     * in onDestroy.
     */
    private ScreenStateMonitor screenReceiver;

    /**
     * Message 1 refreshes the seek bar, message 2 auto-hides the controls, and message 3 pushes
     * tvDevices into the device list. The handler is created with the activity, on its thread, so
     * these updates run there.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Skipped while the user drags, so the refresh does not snap the thumb back to
                    // the playing position.
                    if (!seeking) {
                        seekBar.setMax((int) player.getDuration());
                        seekBar.setProgress((int) player.getCurrentPosition());
                    }
                    // This self-reposting loop runs once started and is stopped by
                    // removeMessages(1) on completion or destroy. The interval follows the playback speed:
                    // 1000, 750 or 500 ms.
                    uiHandler.sendEmptyMessageDelayed(1, seekStepMs);
                    break;
                case 2:
                    // The delay is the time already elapsed plus 2000 ms, not the time remaining.
                    // For example, an interaction 1200 ms ago re-checks in 3200 ms. Only a quiet
                    // spell of 5000 ms lets the controls hide.
                    if (System.currentTimeMillis() - lastInteractionTime < 5000) {
                        uiHandler.sendEmptyMessageDelayed(2, System.currentTimeMillis() - lastInteractionTime + 2000);
                        return;
                    }
                    // While a seek gesture is active the hide waits and polls again every 2000 ms.
                    if (seeking) {
                        uiHandler.sendEmptyMessageDelayed(2, 2000);
                        return;
                    }
                    controlLayout.setVisibility(View.GONE);
                    tvLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    // Sent after onDevicesChanged or after a device is picked, so the adapter sees
                    // the current list through this handler.
                    tvAdapter.setNewData(tvDevices); //更新设备列表
                    break;
            }
        }
    };


    /**
     * Only defers to the base class. The field holding it is cleared in onDestroy.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Makes the playback-speed statistic go out at most once per activity, however often the speed
     * is changed.
     */
    private boolean statsReported = false;

    /**
     * Runs on every startPlayback, so each playlist item counts as a play. A user who is not
     * expired is recorded by type code and, for types SA, PA or SS, also by level code, plus a
     * per-type title event. An expired user is recorded with the guest label. A user who is not
     * expired but has a null model records no login event.
     */
    private void reportPlayStats() {
        VideoQueries.updatePlayDate(videoModel.getVideoId());
        StatisticsUtil.onPlayClick(getApplicationContext(), videoModel.getTitle());
        UserModel user;
        if (!UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            user = UserPrefs.getInstance(getApplicationContext()).getUserModel();
            if (user != null) {
                if (!TextUtils.isEmpty(user.getDstTypeCde()))
                    StatisticsUtil.onPlayLoginClick(getApplicationContext(), user.getDstTypeCde() + "");
                if (!TextUtils.isEmpty(user.getPinLvlCde())) {
                    // A user with a level code but a null type code is not counted here.
                    if ("SA".equals(user.getDstTypeCde()) || "PA".equals(user.getDstTypeCde()) || "SS".equals(user.getDstTypeCde())) //判断会所
                        StatisticsUtil.onPlayLoginClick(getApplicationContext(), user.getPinLvlCde() + "");
                }
                if (!TextUtils.isEmpty(user.getDstTypeCde())) {
                    StatisticsUtil.onPlayByType(getApplicationContext(), user.getDstTypeCde(), videoModel.getTitle()); //用户身份
                }
            }
        } else {
            StatisticsUtil.onPlayLoginClick(getApplicationContext(), "游客");
        }
    }

    /**
     * 切换控制条显示/隐藏
     */
    private void toggleControls() {
        // Showing the bars stamps the interaction time and queues hide message 2 in 5000 ms.
        // Several queued hide messages can coexist, and each re-checks the timestamp before
        // hiding.
        if (controlLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
            tvLayout.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            tvLayout.setVisibility(View.VISIBLE);
            lastInteractionTime = System.currentTimeMillis();
            uiHandler.sendEmptyMessageDelayed(2, 5000);
        }
    }


    /**
     * Uses UTC so a millisecond count is shown as a duration rather than a local clock time;
     * 3,725,000 ms gives 01:02:05. HH is hour of day, so 25 hours (90,000,000 ms) shows as
     * 01:00:00.
     */
    public String formatTime(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(ms);
    }

    /**
     * Created on first use and shared by every scheduleHide call. Only one hide task is pending at
     * a time.
     */
    private Timer hideTimer;
    private TimerTask hideTask;

    /**
     * Cancels any pending hide, whichever view it targets, so scheduling the volume panel's hide
     * also drops a pending control-bar hide. The task runs on the timer thread, so the visibility
     * change is posted to the view, and it does nothing while seeking.
     */
    private void scheduleHide(final View view, long delayMs) {
        if (hideTimer == null) hideTimer = new Timer();
        if (hideTask != null) hideTask.cancel();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                if (!seeking) view.post(() -> view.setVisibility(View.GONE));
                hideTask = null;
            }
        };
        hideTimer.schedule(hideTask, delayMs);
    }

    /**
     * Must run before any other setup in onCreate, because the later steps read these fields.
     * helpView is looked up later, in startPlayback.
     */
    private void findViews() {
        setContentView(R.layout.activity_player3);
        tvRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_tv);
        tvPlayLayout = (LinearLayout) findViewById(R.id.layout_tvplay);
        tvLayout = (LinearLayout) findViewById(R.id.tv_layout);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        backButton = (Button) findViewById(R.id.video_back_btn);
        forwardButton = (Button) findViewById(R.id.video_forward_btn);
        speedButton = (TextView) findViewById(R.id.video_speed_btn);
        durationText = (TextView) findViewById(R.id.video_duration_tv);
        positionText = (TextView) findViewById(R.id.video_currentPosition_tv);
        playCheckBox = (CheckBox) findViewById(R.id.play_btn);
        volumeBar = (ProgressBar) findViewById(R.id.progressBar);
        volumeLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
        volumeIcon = (ImageView) findViewById(R.id.imgView);
        player = (PlayFramelayout) findViewById(R.id.surface_view);
    }

    /**
     * The resume hint dialog. Replay seeks to 0. The dialog dismisses itself after 5000 ms, on the
     * UI thread and only while the screen exists.
     */
    private void showResumeDialog(final int seekPos) {
        // By the time this runs onPrepared has already seeked to seekPos. The replay button
        // rewinds to 0, and closing keeps the resumed position.
        final Dialog dialog = new Dialog(PlayerSDKActivity3.this);
        View resumeDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_play_record_hint, null);
        resumeDialogView.findViewById(R.id.close_btn).setOnClickListener(v -> dialog.dismiss());
        resumeDialogView.findViewById(R.id.re_play_btn).setOnClickListener(v -> {
            player.seekTo(0);
            dialog.dismiss();
        });
        ((TextView) resumeDialogView.findViewById(R.id.title_tv)).setText("上次观看至 " + TimeFormatUtil.formatDuration(seekPos));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(resumeDialogView);
        Window window = dialog.getWindow();
        // Clearing the dim flag keeps the video fully visible behind the hint.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Moves the centred dialog up by 100 px from the middle of the screen.
        params.y = -100;
        window.setAttributes(params);
        dialog.show();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && !isDestroyed()) dialog.dismiss();
            }
        }, 5000);
    }

    /**
     * In playlist mode the video is looked up by the id of the entry at playPosition, and its
     * local file is found by upload title. In single mode the model and status come straight from
     * the intent, along with a resume position. Playback then starts at once, or after the
     * mobile-data confirmation.
     */
    private void loadIntentData() {
        playlist = (List<PlaylistDetailList>) getIntent().getSerializableExtra("playlistDetailListList");
        playMode = getIntent().getIntExtra("playMode", 0);
        // playPosition is static, so it is shared by every instance of this activity and outlives
        // it.
        playPosition = getIntent().getIntExtra("playPosition", 0);
        if (playlist != null) {
            long vId = -1;
            // An id that fails to parse leaves vId at -1, which is passed to the lookup as is.
            try { vId = Long.parseLong(playlist.get(playPosition).getVideo_id()); } catch (Exception e) { }
            videoModel = VideoQueries.findVideo(vId, getApplicationContext());
            videoStatus = VideoQueries.findOrCreateStatus(videoModel);
            localUrl = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), MediaPaths.isSpecialVideo(videoModel));
            streamUrl = MediaPaths.getVideoShareUrl(videoModel, videoStatus.getPlayType());
        } else {
            videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
            videoStatus = (VideoStatusModel) getIntent().getSerializableExtra("statusModel");
            localUrl = MediaPaths.getLocalVideoPath(getApplicationContext(), videoModel, videoStatus, MediaPaths.isSpecialVideo(videoModel));
            streamUrl = MediaPaths.getVideoShareUrl(videoModel, videoStatus.getPlayType());

            resumePosition = getIntent().getIntExtra("play_duration", 0);
        }
        applyOrientation(videoModel);
        // The same builder is used only for the mobile-data warning below. Its cancel path
        // finishes the activity without playing.
        alertBuilder = new AlertDialog.Builder(this).setTitle(R.string.tips)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    finish();
                });
        // With no local file, off Wi-Fi a confirmation dialog is shown before streaming;
        // cancelling finishes the activity.
        if (TextUtils.isEmpty(localUrl) && !NetworkUtils.isWifiAvailable(getApplicationContext())) {
            alertBuilder.setMessage(getString(R.string.net_2_3g));
            alertBuilder.setPositiveButton(R.string.ok, (dialog, which) -> startPlayback());
            alertBuilder.create().show();
        } else {
            startPlayback();
        }
    }

    /**
     * Registers every click, seek-bar, check-box and player listener. It relies on findViews and
     * loadIntentData having set the views and the video model.
     */
    private void bindControls() {
        findViewById(R.id.tv_cancel_btn).setOnClickListener(v -> tvPlayLayout.setVisibility(View.GONE)); //取消
        findViewById(R.id.tv_btn).setOnClickListener(v -> { //搜索乐播设备
            // Fetched lazily from the application context and kept for later taps.
            if (wifiManager == null) {
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            boolean enabled = wifiManager.isWifiEnabled();
            if (!enabled) {
                Toast.makeText(getApplicationContext(), "请先打开WIFI,再进行投屏操作。", Toast.LENGTH_SHORT).show();
            } else {
                // Unchecking the play box pauses local playback through its listener before the
                // device search starts.
                playCheckBox.setChecked(false);
                searchCastDevices();
                tvLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.tv_help_btn).setOnClickListener(v -> { //乐播帮助
            showHelpDialog();
            tvLayout.setVisibility(View.GONE);
        });
        // Steps back by 5 s for videos under 2 minutes, otherwise by a fraction of the duration.
        // For example, a 45-minute video (2,700,000 ms) uses divisor 30, giving 90,000 ms. The
        // divisor grows with length, so long videos skip a smaller share.
        backButton.setOnClickListener(v -> {
            lastInteractionTime = System.currentTimeMillis();
            long duration = player.getDuration();
            long skipAmount;
            if (duration < 2 * 60 * 1000) {
                skipAmount = 5 * 1000;
            } else {
                long divisor;
                if (duration < 10 * 60 * 1000) {
                    divisor = 10;
                } else if (duration < 30 * 60 * 1000) {
                    divisor = 20;
                } else if (duration < 60 * 60 * 1000) {
                    divisor = 30;
                } else if (duration < 100 * 60 * 1000) {
                    divisor = 40;
                } else {
                    divisor = 50;
                }
                skipAmount = duration / divisor;
            }
            player.seekTo(player.getCurrentPosition() - skipAmount);
        });
        // Mirrors the back button. A 2-hour video (7,200,000 ms) falls in the last bracket,
        // divisor 50, and jumps 144,000 ms forward.
        forwardButton.setOnClickListener(v -> {
            lastInteractionTime = System.currentTimeMillis();
            long duration = player.getDuration();
            long skipAmount2;
            if (duration < 2 * 60 * 1000) {
                skipAmount2 = 5 * 1000;
            } else {
                long divisor2;
                if (duration < 10 * 60 * 1000) {
                    divisor2 = 10;
                } else if (duration < 30 * 60 * 1000) {
                    divisor2 = 20;
                } else if (duration < 60 * 60 * 1000) {
                    divisor2 = 30;
                } else if (duration < 100 * 60 * 1000) {
                    divisor2 = 40;
                } else {
                    divisor2 = 50;
                }
                skipAmount2 = duration / divisor2;
            }
            player.seekTo(player.getCurrentPosition() + skipAmount2);
        });
        // A tap on the bar itself counts as an interaction, which postpones the auto-hide.
        controlLayout.setOnClickListener(v -> lastInteractionTime = System.currentTimeMillis());
        speedButton.setOnClickListener(v -> {
            // Cycles 1.0, 1.5, 2.0 and back to 1.0, with the progress loop refreshing every 1000,
            // 750 or 500 ms. Exact float comparison holds because only these three constants are
            // ever assigned.
            if (playbackSpeed == 1.0f) {
                playbackSpeed = 1.5f;
                seekStepMs = 750;
                speedButton.setText("1.5X");
            } else if (playbackSpeed == 1.5f) {
                playbackSpeed = 2.0f;
                seekStepMs = 500;
                speedButton.setText("2.0X");
            } else if (playbackSpeed == 2.0f) {
                playbackSpeed = 1.0f;
                seekStepMs = 1000;
                speedButton.setText("1.0X");
            }
            player.setSpeed(playbackSpeed);
            lastInteractionTime = System.currentTimeMillis();
            // Reads the stored user without the expiry check that reportPlayStats does, and falls
            // back to the guest label only when no user model is stored.
            if (!statsReported) {
                statsReported = true;
                UserModel user = UserPrefs.getInstance(getApplicationContext()).getUserModel();
                if (user != null) {
                    StatisticsUtil.onQuickPlayStat(getApplicationContext(),
                            user.getDstTypeCde(), videoModel.getTitle());
                } else {
                    StatisticsUtil.onQuickPlayStat(getApplicationContext(),
                            "游客", videoModel.getTitle());
                }
            }
        });
        player.setListener(new PlayerListenerAdapter() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                // Starts progress loop message 1 after 1000 ms and stamps the play date on the
                // status record.
                loadingDialog.dismiss();
                seekBar.setMax((int) player.getDuration());
                seekBar.setProgress((int) player.getCurrentPosition());
                uiHandler.sendEmptyMessageDelayed(1, 1000);
                videoStatus.setPlayDate(System.currentTimeMillis());
                videoStatus.save();
                // Clearing resumePosition stops a later prepare in this activity from seeking
                // again, and the stored resume info is reset to zeros.
                if (resumePosition != 0) {
                    PlayerSDKActivity3.this.player.seekTo(resumePosition);
                    int savedPos = resumePosition;
                    showResumeDialog(savedPos);
                    resumePosition = 0;
                    AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0, 0, getApplicationContext());
                }
                loadingDialog.dismiss();
                // The seek-help overlay appears once per orientation until its click clears the
                // preference flag. When it shows, playback is paused through the check box and the
                // controls are revealed; otherwise the method returns early.
                if (videoModel.getIs_horizontal() == 0) {
                    if (AppPrefs.getInstance(getApplicationContext()).isLandscapeTvPlayFf()) {
                        helpView.setImageResource(R.drawable.help_ff_rew_l);
                        helpView.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                } else if (AppPrefs.getInstance(getApplicationContext()).isPortraitTvPlayFf()) {
                    helpView.setImageResource(R.drawable.help_ff_rew_v);
                    helpView.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
                playCheckBox.setChecked(false);
                controlLayout.setVisibility(View.VISIBLE);
                tvLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onError(IMediaPlayer player, int i, int i1) {
                // Any playback error shows a failure toast and closes the screen.
                ToastUtil.showToast(getApplicationContext(), getString(R.string.video_play_fail));
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                finish();
                // Returning true keeps the player from raising its completion callback after an
                // error.
                return true;
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer player, int i, int i1, int i2, int i3) {

            }

            @Override
            public boolean onInfo(IMediaPlayer player, int i, int i1) {
                return false;
            }

            @Override
            public void onCompletion(IMediaPlayer player) {
                // Stops the progress loop before loading the next item, so it is restarted by the
                // next onPrepared. Without a playlist the activity ends with result code 99.
                uiHandler.removeMessages(1);
                if (playlist != null) {
                    playNextVideo();
                } else {
                    if (playlist == null) {
                        setResult(99);
                    }
                    finish();
                }
            }

            @Override
            public void onSeekComplete(IMediaPlayer player) {
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer player, int i) {
                // The value is a buffered percentage, and 0 is ignored. Values of 90 or more snap
                // to 100; with a 600,000 ms duration, 45% gives 270,000 and 92% gives 600,000.
                if (i != 0) {
                    if (seeking) {
                        return;
                    }
                    if (i >= 90) {
                        i = 100;
                    }
                    seekBar.setSecondaryProgress((int) (PlayerSDKActivity3.this.player.getDuration() * (i / 100.0)));
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes too, so the progress loop keeps both time labels
                // current.
                durationText.setText(formatTime(player.getDuration()));
                positionText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses and raises seeking for the whole drag. The drop then seeks to the thumb
                // position and resumes.
                seeking = true;
                player.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                player.seekTo(seekBar.getProgress());
                player.start();
            }
        });
        // Checked means playing. Code that calls setChecked elsewhere starts or pauses the player
        // through this listener.
        playCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            lastInteractionTime = System.currentTimeMillis();
            if (isChecked) {
                player.start();
            } else {
                player.pause();
            }
        });
    }

    private void playNextVideo() {
        // Resets speed, refresh interval and label for the new item. player.reset() clears the old
        // source before startPlayback sets a new path.
        playbackSpeed = 1.0f;
        seekStepMs = 1000;
        speedButton.setText("倍速");
        player.setSpeed(playbackSpeed);
        player.reset();
        if (playMode != 2) {
            int posToPlay;
            if (playMode == 0) {
                int pos = 0;
                int size = playlist.size();
                Random randomGenerator = new Random();
                // With two or more entries the loop redraws until it gets an index different from
                // the current one, so it always ends. A single-entry list replays index 0.
                if (size > 1) {
                    do {
                        pos = randomGenerator.nextInt(size);
                    } while (pos == playPosition);
                    posToPlay = pos;
                } else {
                    posToPlay = 0;
                }
                playPosition = posToPlay;
            } else if (playMode == 1) {
                // The post-increment compares the old index. With 3 entries, index 1 becomes 2,
                // and index 2 matches size − 1 and wraps to 0.
                if (playPosition++ == playlist.size() - 1) {
                    playPosition = 0;
                }
            }
            // Runs for any mode other than 2; a mode other than 0 or 1 keeps the index but reloads
            // that entry. Mode 2 skips this block and replays the same model and URLs.
            long vId2 = -1;
            try { vId2 = Long.parseLong(playlist.get(playPosition).getVideo_id()); } catch (Exception e) { }
            videoModel = VideoQueries.findVideo(vId2, getApplicationContext());
            videoStatus = VideoQueries.findOrCreateStatus(videoModel);
            // Type 6 videos are handed, with the playlist and position, to the 360-degree player
            // activity, and this screen finishes.
            if (videoModel.getType() == 6) {
                MD360PlayerActivity.startVideo(PlayerSDKActivity3.this, null, null, playlist, playPosition, playMode);
                finish();
                return;
            }
            applyOrientation(videoModel);
            streamUrl = MediaPaths.getVideoShareUrl(videoModel, videoStatus.getPlayType());
            localUrl = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), MediaPaths.isSpecialVideo(videoModel));
        }
        startPlayback();
    }
    private void showLoadingDialog() {
        // The dialog is not cancelable and its key listener consumes every key. Back only
        // dismisses the dialog, and playback keeps loading.
        loadingDialog = new ProgressDialog(PlayerSDKActivity3.this);
        loadingDialog.setMessage("加载中.....");
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return true;
        });
        loadingDialog.show();
    }

    private void startPlayback() {
        showLoadingDialog();
        // helpView is looked up and wired only once. Its click clears the flag for the current
        // orientation, hides the overlay, resumes playback and toggles the controls.
        if (helpView == null) {
            helpView = (ImageView) findViewById(R.id.help_view);
            helpView.setOnClickListener(arg0 -> {
                if (videoModel.getIs_horizontal() == 0) {
                    AppPrefs.getInstance(getApplicationContext()).setLandscapeTvPlayFf(false);
                } else {
                    AppPrefs.getInstance(getApplicationContext()).setPortraitTvPlayFf(false);
                }
                helpView.setVisibility(View.GONE);
                playCheckBox.setChecked(true);
                toggleControls();
            });
        }
        String url = TextUtils.isEmpty(localUrl) ? streamUrl : localUrl;
        // Statistics are reported right after the path is set, for every item played.
        player.setVideoPath(url);
        reportPlayStats();
    }





    void initGestureControls() {
        // Touches on the root layout go to onTouch, which forwards them to the gesture detector.
        // The current and maximum music volume are read here for the volume gesture.
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        gestureDetector = new GestureDetector(this, this);
        rootLayout.setLongClickable(true);
        gestureDetector.setIsLongpressEnabled(true);
        rootLayout.setOnTouchListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the size is captured once; later layout changes
                // do not update rootWidth or rootHeight.
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                rootWidth = rootLayout.getWidth();
                rootHeight = rootLayout.getHeight();
            }
        });
    }

    private float playbackSpeed = 1.0f;

    private WifiManager wifiManager = null;

    @Override
    public void onBackPressed() {
        // Stops the player before the default back handling finishes the activity.
        player.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and goes full screen for the whole time the activity is alive.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The bus registration is undone at the end of onDestroy.
        BusHolder.getBus().register(this);
        // Sends a STOP command to the music service through an intent limited to this app's
        // package.
        Intent stopMusic = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        stopMusic.setPackage(this.getPackageName());
        stopMusic.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(stopMusic);
        // Order matters: views first, then gestures, then the video data (which may already start
        // playback), then listeners.
        findViews();
        initGestureControls();
        loadIntentData();
        bindControls();
        // Clears any stored resume info at start. onPause writes it again if the position is worth
        // keeping.
        AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0, 0, getApplicationContext());
        screenReceiver = new ScreenStateMonitor(getApplicationContext());
        ScreenStateMonitor.ScreenListener l = new ScreenStateMonitor.ScreenListener() {
            @Override
            public void onScreenOn() { }

            @Override
            public void onScreenOff() {
                if (player != null) { player.pause(); }
            }

            @Override
            public void onUserPresent() {
                if (player != null) { player.start(); }
            }
        };
        screenReceiver.begin(l);
    }

    /**
     * Set by onPause. onDestroy reports lastPosition, so the last pause before destroy decides the
     * reported position.
     */
    private int lastPosition, totalDuration;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A play type of 0 is reported as 2. onResume uses the same mapping for its level
        // statistic.
        int playType = videoStatus.getPlayType() == 0 ? 2 : videoStatus.getPlayType();
        PlayProgressUtil.reportPlayClick(getApplicationContext(), videoModel, playType, lastPosition);
        // The cast client exists only after a device search, so nothing is stopped if casting was
        // never used.
        if (castClient != null) {
            castClient.stopDeviceService();
            castClient.disconnect();
        }
        player.stop();
        // Ends progress loop message 1 so it stops reposting after the activity is gone.
        uiHandler.removeMessages(1);
        phoneListener = null;
        if (focusAudioManager != null)
            focusAudioManager.abandonAudioFocus(audioFocusListener);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        screenReceiver.unregister();
        BusHolder.getBus().unregister(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Marks the start of a gesture so the next onScroll picks the gesture mode.
        touchStarted = true;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Nothing is stored when the position is 0 or the duration is unknown (-1). A position is
        // saved only when it is more than 2000 ms before the end.
        if (player != null) {
            lastPosition = (int) player.getCurrentPosition();
            totalDuration = (int) player.getDuration();
            if (lastPosition == 0 || totalDuration == -1) {
                super.onPause();
                return;
            }
            if (lastPosition < totalDuration && totalDuration - lastPosition > 2000) {
                AppPrefs.getInstance(getApplicationContext()).setPlayInfo(videoModel.getVideoId(), lastPosition, getApplicationContext());
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        int playType = videoStatus.getPlayType() == 0 ? 2 : videoStatus.getPlayType();
        StatisticsUtil.onPlayByLevel(getApplicationContext(), playType, videoModel.getTitle());
    }

    private boolean touchStarted = false;
    private int gestureMode = 0;//手势模式 1:进度条  2：音量 3：亮度


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float curX = e1.getX();
        e1.getY();
        e2.getRawY();
        if (touchStarted) {

            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                gestureMode = 1;
                controlLayout.setVisibility(View.VISIBLE);
                volumeLayout.setVisibility(View.GONE);
                seeking = true;
                if (player != null) {
                    player.pause();
                }
            } else if (curX > rootWidth * 3 / 5.0) {
                gestureMode = 2;
                controlLayout.setVisibility(View.GONE);
            } else if (curX < rootWidth * 2 / 5.0) {
                gestureMode = 3;
                controlLayout.setVisibility(View.GONE);
            }
        }
        // distanceX is the previous x minus the current x, so a positive value means the finger
        // moved left, which seeks back. Each event of at least 1 dp moves the target 400 ms,
        // clamped to 0 and the bar's max.
        if (gestureMode == 1) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                if (distanceX >= ScreenUtil.dipToPx(this, 1)) {
                    seekTarget = seekBar.getProgress() - 400;
                    if (seekTarget < 0) {
                        seekTarget = 0;
                    }
                    seekBar.setProgress(seekTarget);
                } else if (distanceX <= -ScreenUtil.dipToPx(this, 1)) {
                    seekTarget = seekBar.getProgress() + 400;
                    if (seekTarget > seekBar.getMax()) {
                        seekTarget = seekBar.getMax();
                    }
                    seekBar.setProgress(seekTarget);
                }
            }
        } else if (gestureMode == 2) {
            // Re-reads the volume each time, so hardware-key changes made in between are
            // respected. A positive distanceY means an upward move and one step louder per event
            // of at least 2 dp. Flag 0 sets the volume without showing system UI.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                if (distanceY >= ScreenUtil.dipToPx(this, 2)) {
                    //上滑
                    if (currentVolume < maxVolume) {
                        currentVolume++;
                    }
                    volumeIcon.setImageResource(R.drawable.voice_off);
                } else if (distanceY <= -ScreenUtil.dipToPx(this, 2)) {
                    //下滑
                    if (currentVolume > 0) {
                        currentVolume--;
                        if (currentVolume == 0) {
                            volumeIcon.setImageResource(R.drawable.voice_no);
                        } else {
                            volumeIcon.setImageResource(R.drawable.voice_off);
                        }
                    }
                }
                volumeBar.setMax(maxVolume);
                volumeBar.setProgress(currentVolume);
                volumeLayout.setVisibility(View.VISIBLE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        } else if (gestureMode == 3) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // A negative window brightness means it follows the system, so the first adjustment
            // starts from the system setting, scaled from 0–255 to 0–1 with 255 if the setting is
            // missing. A setting of 128 gives about 0.502, which one upward event raises to 0.512.
            if (params.screenBrightness < 0) {
                params.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
            // An event with zero vertical distance also takes the dimming branch.
            if (distanceY > 0) {
                params.screenBrightness += 0.01f;
            } else {
                params.screenBrightness -= 0.01f;
            }
            // Clamped to the range 0.01 to 1.0, so the screen never goes fully dark.
            if (params.screenBrightness > 1.0f) {
                params.screenBrightness = 1.0f;
            } else if (params.screenBrightness < 0.01f) {
                params.screenBrightness = 0.01f;
            }
            getWindow().setAttributes(params);
            // The volume panel is reused for brightness, on a 0–1000 scale.
            volumeBar.setMax(1000);
            volumeBar.setProgress((int) (params.screenBrightness * 1000));
            volumeIcon.setImageResource(R.drawable.brightnes);
            volumeLayout.setVisibility(View.VISIBLE);
        }
        // Cleared after the first event, so the chosen mode holds for the rest of the gesture.
        touchStarted = false;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (player != null) {
            // Seeds the seek target with the current progress, so a seek gesture that never passes
            // the 1 dp step ends at the current position.
            seekTarget = seekBar.getProgress();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A visible help overlay takes the tap first, and an open device list swallows taps. Only
        // otherwise do the controls toggle.
        if (helpView != null && helpView.getVisibility() == View.VISIBLE) {
            helpView.performClick();
            return false;
        }
        if (tvPlayLayout != null && tvPlayLayout.getVisibility() == View.VISIBLE) { // 投屏对话框显示后，禁用其他控制
            return false;
        }
        toggleControls();
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Finger up finishes the gesture. A seek applies the target, marks playback as playing,
        // clears seeking and hides the bar after 3000 ms. Any other mode, including a plain tap,
        // hides the volume panel after 1500 ms.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (gestureMode == 1) {
                if (player != null) {
                    player.seekTo(seekTarget);
                    playCheckBox.setChecked(true);
                    player.start();
                }
                seeking = false;
                scheduleHide(controlLayout, 3000);
            } else {
                scheduleHide(volumeLayout, 1500);
            }
            // Reset before the event reaches the detector, so the next gesture starts undecided.
            gestureMode = 0;
        }
        // Every event, including ACTION_UP, still goes to the detector, which drives onDown,
        // onScroll and onSingleTapUp.
        return gestureDetector.onTouchEvent(event);
    }







    /**
     * Taken from the current video when a device search starts, and passed with every cast
     * command.
     */
    private int castVideoId;
    public static int playPosition;
    boolean seeking = false;//记录是否是拖动中
    /**
     * Obtained from the library's shared instance and initialised with the app key on the first
     * device search.
     */
    private com.hpplay.link.HpplayLinkControl castClient; // 乐播
    /**
     * Holds a single placeholder named searchingText until devices are reported. It is replaced
     * with an empty list after a device is picked.
     */
    private List<com.hpplay.model.DeviceInfo> tvDevices; // 乐播设备列表
    private PlaybackInfo castPlayer; // 乐播当前播放信息
    private String castAppKey = "YOUR_HPPLAY_APP_KEY"; // 乐播AppKey
    /**
     * Also marks the placeholder entry, so clicks on it are ignored.
     */
    private String searchingText = "正在搜索设备..."; // 乐播搜索文案
    private String castUrl = ""; // 乐投播放视频url
    private SeekBar castSeekBar;
    private LinearLayout castControlLayout;
    private TextView castDurationText, castStatusText;
    private CheckBox castPlayCheck;
    /**
     * Set by onConnected and cleared by onDisconnected. While it is true, picking a device pushes
     * the video straight to the existing connection without reconnecting.
     */
    private boolean castConnected; // 是否已连接过投屏设备
    private AnimatedLoadingIndicator castLoading;
    private void startCastPlayback() {
        // Status text changes are posted to the view, so they run on the UI thread whatever thread
        // the callback uses.
        castStatusText.post(() -> {
            castStatusText.setTextColor(getResources().getColor(R.color.white));
            castStatusText.setText(getString(R.string.tv_play_success));
        });
        // Status callbacks report the TV's state, position and volume. The position and duration
        // are multiplied by 1000 before formatTime, so they are treated as seconds, and the cast
        // seek bar uses those units directly.
        castClient.setCastCallback(result -> { // 设置投屏状态回调
            castPlayer = (PlaybackInfo) result;
            if (castPlayer != null) {
                String status = castPlayer.getState();   // 当前影片状态
                long totalDuration = castPlayer.getDuration(); // 播放的视频总长度
                long playDuration = castPlayer.getPosition();  // 视频已播放时长
                long mCurrentVolume = castPlayer.getCurrentVolume(); // 表示TV端当前音量大小
                long mTotalVolume = castPlayer.getMaxVolume();  // 表示TV端总音量大小
                System.out.println(" 状态 " + status + " 播放的视频总长度 " + totalDuration + " 视频已播放时长 " + playDuration + " TV端当前音量大小 " + mCurrentVolume + " TV端总音量大小 " + mTotalVolume);
                castSeekBar.setMax((int) totalDuration);
                castSeekBar.setProgress((int) playDuration);
                castDurationText.post(()->{
                    // The "stoped" state marks the end: the play box is checked and an end message
                    // replaces the time label.
                    if ("stoped".equals(castPlayer.getState())) { // 播放结束
                        castPlayCheck.setChecked(true); // 禁用暂停按钮
                        castStatusText.setText("视频投屏播放结束！"); // 提示信息
                    } else
                        castDurationText.setText(formatTime(castPlayer.getPosition() * 1000) + "/" + formatTime(castPlayer.getDuration() * 1000));
                });
            }
        });
        // Casts the local file when one exists, otherwise the stream URL, the same choice
        // startPlayback makes.
        castUrl = TextUtils.isEmpty(localUrl) ? streamUrl : localUrl;
        castClient.pushMedia((result, position) -> { // 推送影片播放
            boolean success = (boolean) result;
            System.out.println("投屏 -- " + success);
            // The push result arrives in a callback, so the UI changes are posted to the main
            // looper. Success hides the loading animation and shows the control panel; failure
            // only changes the status text.
            new Handler(getMainLooper()).post(()->{
                if (success) { // 投屏成功
                    if (castLoading != null) { // 隐藏加载动画
                        castLoading.setVisibility(View.GONE);
                    }
                    if (castControlLayout != null) { // 显示控制面板
                        castControlLayout.setVisibility(View.VISIBLE);
                    }
                    castStatusText.setText("投屏中......"); // 显示连接状态
                } else { // 投屏失败
                    castStatusText.setText("投屏失败，请退出重试......"); // 显示连接状态
                }
            });
        }, castVideoId, castUrl, 4); // 投屏参数设置
    } // 开始投屏播放

    @Override
    public void onDevicesChanged(List<com.hpplay.model.DeviceInfo> devices) {
        System.out.println("搜索成功 --- ---" + devices.size());
        tvDevices = devices;
        uiHandler.sendEmptyMessage(3);
        castClient.stopDeviceService();
    }

    @Override
    public void onNoDevices() {
        System.out.println("onNoneCastDeviceService --- ---");
        castClient.stopDeviceService();
        tvPlayLayout.setVisibility(View.GONE);
        showNoDeviceDialog();

    }

    /**
     *  显示帮助说明
     */
    private void showHelpDialog() {
        // Built on first use and reused afterwards. The local view named helpView shadows the
        // overlay field, which this method leaves untouched.
        if (helpDialog == null) {
            helpDialog = new Dialog(this, R.style.dialog_style);
            View helpView = LayoutInflater.from(this).inflate(R.layout.dialog_tv_help_view, null);
            helpView.findViewById(R.id.imageView).setOnClickListener(v -> helpDialog.dismiss());
            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.setCancelable(true);
            helpDialog.setCanceledOnTouchOutside(true);
            helpDialog.setContentView(helpView);
        }
        helpDialog.show();
    }

    private void searchCastDevices() {
        // Creates the client, adapter and list layout only once; later calls just reset the
        // placeholder if needed, show the list and search again with this activity as the device
        // callback.
        castVideoId = videoModel.getVideoId();
        if (castClient == null) {
            castClient = com.hpplay.link.HpplayLinkControl.getInstance();
            castClient.init(this, castAppKey);
        }

        if (tvAdapter == null) {
            tvAdapter = new TvPlayAdapter(R.layout.view_tvplay_item, tvDevices);
            tvAdapter.setOnItemClickListener((adapter, view, which) -> { //建立投屏连接
                // Ignores clicks past the end of the list and on the searching placeholder.
                if (tvDevices.size() < which + 1) {
                    return;
                } else if (searchingText.equals(tvDevices.get(which).getDeviceName())) {
                    return;
                }
                if (castConnected) {
                    startCastPlayback();
                } else {
                    castClient.connectDevice(tvDevices.get(which), new StateCallback() {
                        @Override
                        public void onPreempted() {
                            System.out.println("连接被抢占........");
                            if (castStatusText != null) {
                                castStatusText.post(() -> {
                                    castStatusText.setTextColor(getResources().getColor(R.color.red));
                                    castStatusText.setText(getString(R.string.tv_play_disConnect));
                                });
                            }
                        }

                        @Override
                        public void onConnectFailed() {
                            System.out.println("连接错误........");
                            if (castStatusText != null) {
                                castStatusText.post(() -> {
                                    castStatusText.setTextColor(getResources().getColor(R.color.red));
                                    castStatusText.setText(getString(R.string.tv_play_error));
                                });
                            }
                        }

                        @Override
                        public void onConnected() {
                            castConnected = true;
                            System.out.println("成功连接........");
                            if (castStatusText != null) {
                                castStatusText.post(() -> {
                                    castStatusText.setTextColor(getResources().getColor(R.color.white));
                                    castStatusText.setText(getString(R.string.tv_play_success));
                                });
                            }
                            startCastPlayback();
                        }

                        @Override
                        public void onDisconnected() {
                            castConnected = false;
                            System.out.println("断开已连接设备........");
                            if (castStatusText != null) {
                                castStatusText.post(() -> {
                                    castStatusText.setTextColor(getResources().getColor(R.color.red));
                                    castStatusText.setText(getString(R.string.tv_play_disConnect));
                                });
                            }
                        }
                    });
                    // Sent with video id 0 right after the connect request, before any connection
                    // result is known.
                    castClient.stopVideo(null, 0);
                }
                // After any pick the list hides, the cast panel opens in its waiting state, and
                // the device list is emptied.
                tvPlayLayout.setVisibility(View.GONE);
                showCastControlDialog();
                // Being empty rather than null, this list gets no placeholder on the next search
                // until results arrive.
                tvDevices = new ArrayList<>();
                uiHandler.sendEmptyMessage(3);
            });
            tvRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            tvRecyclerView.setAdapter(tvAdapter);
        }
        // Only a null list gets the placeholder entry, which happens before the first search.
        if (tvDevices == null) {
            tvDevices = new ArrayList<>();
            com.hpplay.model.DeviceInfo device = new com.hpplay.model.DeviceInfo();
            device.setDeviceName(searchingText);
            tvDevices.add(device);
            tvAdapter.setNewData(tvDevices);
        }
        tvPlayLayout.setVisibility(View.VISIBLE);
        castClient.searchDevices(this, this);
        System.out.println("开始搜索设备........");
    } // 搜索乐播设备

    private void showNoDeviceDialog() {
        // Built once. Retry dismisses the dialog and starts a fresh search; the dialog cannot be
        // dismissed by back or an outside tap.
        if (noDeviceDialog == null) {
            noDeviceDialog = new Dialog(this, R.style.dialog);
            View noDeviceView = LayoutInflater.from(this).inflate(R.layout.dialog_tv_paly_no_tv, null);
            noDeviceView.findViewById(R.id.cancel_btn).setOnClickListener(v -> noDeviceDialog.dismiss());
            noDeviceView.findViewById(R.id.retry_btn).setOnClickListener(v -> {
                noDeviceDialog.dismiss();
                searchCastDevices();
            });
            noDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noDeviceDialog.setCancelable(false);
            noDeviceDialog.setCanceledOnTouchOutside(false);
            noDeviceDialog.setContentView(noDeviceView);
        }
        noDeviceDialog.show();
    }

    // 显示乐播控制面板
    private void showCastControlDialog() {
        // Views and listeners are built once. Each show resets the panel to waiting: controls
        // hidden, loading animation visible and the wait message shown.
        if (castControlDialog == null) {
            castControlDialog = new Dialog(this, R.style.dialog_style);
            View tvView = LayoutInflater.from(this).inflate(R.layout.dialog_tv_view, null);
            tvView.findViewById(R.id.tv_exit_btn).setOnClickListener(v -> { // 关闭乐投面板
                // Checking the box first sends setPlaying with true through its listener, and then
                // the cast video is stopped.
                castPlayCheck.setChecked(true);
                if (castClient != null) {
                    castPlayCheck.setChecked(true);
                    castClient.stopVideo(null, castVideoId);
                }
                castControlDialog.dismiss();
            });

            tvView.findViewById(R.id.vol_up_btn).setOnClickListener(v -> {
                // Volume keys work only after the first status report has set castPlayer.
                if (castPlayer != null) {
                    castClient.changeVolume(null, castVideoId, true);
                }
            });

            tvView.findViewById(R.id.vol_down_btn).setOnClickListener(v -> {
                if (castPlayer != null) {
                    castClient.changeVolume(null, castVideoId, false);
                }
            });

            castPlayCheck = (CheckBox) tvView.findViewById(R.id.play_btn); // 播放控制按钮
            castPlayCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Every change of the box, whether by the user or by code, sends setPlaying with
                // the new checked state; the result callback is empty.
                castClient.setPlaying((result, position) -> {
                }, castVideoId, isChecked);
            });

            castDurationText = (TextView) tvView.findViewById(R.id.video_duration_tv);
            castSeekBar = (SeekBar) tvView.findViewById(R.id.seek_bar);
            castSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The progress value is multiplied by 1000 for formatTime, so it is treated as
                    // seconds, the same unit the status callback uses.
                    if (castPlayer != null)
                        castDurationText.setText(formatTime(progress * 1000) + "/" + formatTime(castPlayer.getDuration() * 1000));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Sends the position to the TV only when the drag ends, not on every change.
                    castClient.seek(null, castVideoId, seekBar.getProgress());
                }

            });

            castControlLayout = (LinearLayout) tvView.findViewById(R.id.layout_control_tv);
            castLoading = (AnimatedLoadingIndicator) tvView.findViewById(R.id.custom_progress);
            castStatusText = (TextView) tvView.findViewById(R.id.title_tv);
            castControlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            castControlDialog.setCancelable(false);
            castControlDialog.setCanceledOnTouchOutside(false);
            castControlDialog.setContentView(tvView);
        }
        castControlLayout.setVisibility(View.GONE);
        castLoading.setVisibility(View.VISIBLE);
        castStatusText.setTextColor(getResources().getColor(R.color.white));
        castStatusText.setText(getString(R.string.tv_play_wait));
        castControlDialog.show();
    }

    /**
     * Audio focus is abandoned in onDestroy only when this is non-null.
     */
    private AudioManager focusAudioManager = null;

    /**
     *  处理音频焦点抢占变化
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        // Every kind of focus loss, including the transient duck case, pauses playback. Regaining
        // focus does nothing, so playback is not resumed automatically.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: { //获得焦点
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //暂时失去焦点
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //暂时失去焦点并降低音量
            case AudioManager.AUDIOFOCUS_LOSS: { //失去焦点 暂停播放
                if (player != null) {
                    player.pause();
                }
                break;
            }
        }
    };









}
