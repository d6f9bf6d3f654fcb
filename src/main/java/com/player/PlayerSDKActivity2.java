/*
 * Plays one video, or a video picked from a serialized playlist, in a full-screen player view, and
 * can also push the same media to a TV found on the local network. onCreate stops the music
 * service, then runs initViews, readIntent and bindControls in that order; readIntent chooses the
 * video and its local and remote sources, then starts playback at once or after a mobile-data
 * warning. One Handler drives the progress refresh loop (message 1), auto-hiding of the controls
 * (message 2) and device-list refresh (message 3), and onDestroy clears all of its messages. Touch
 * gestures change brightness on the left half of the screen and volume on the right; onPause saves
 * progress and onDestroy reports it.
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
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.logic.util.progress.AnimatedLoadingIndicator;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.ui.receiver.ScreenStateMonitor;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.network.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
 * Implements the device-list callback so that casting search results arrive in onNoDevices and
 * onDevicesChanged on this activity.
 */
public class PlayerSDKActivity2 extends Activity implements DeviceListCallback {

    /**
     * Index into playlist of the current item. It is set from the intent and rewritten by
     * playNext; because it is static, its value is shared by every instance in the process.
     */
    public static int playIndex;
    private int videoId;
    private CheckBox playCheckBox;
    private LinearLayout tvLayout;
    private LinearLayout controlLayout;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView positionText;
    private Button backButton;
    private Button forwardButton;
    private TextView speedText;
    private PlayFramelayout playerView;
    private ProgressDialog loadingDialog;
    private LinearLayout tvPlayLayout;
    private ImageView helpView;
    private RecyclerView tvRecyclerView;
    private AudioManager audioManager;
    private ProgressBar volumeBar;
    private ImageView volumeIcon;
    private RelativeLayout progressBarLayout;
    private PhoneCallListener phoneListener;
    /**
     * Position in milliseconds captured in onPause and sent with the play report in onDestroy.
     */
    private int lastPosition;
    private int totalDuration;
    /**
     * Millisecond offset from the "play_duration" extra, set only on the single-video path.
     * onPrepared seeks to it once and then resets it to 0, so zero means there is nothing to
     * resume.
     */
    private int resumePosition = 0;
    private VideoModel video;
    private VideoStatusModel videoStatus;
    /**
     * Remote URL built from the video and its play type; used whenever castUrl is null or empty.
     */
    private String playUrl;
    /**
     * Local file path for the video when one is found. Both local playback and casting prefer it
     * over playUrl.
     */
    private String castUrl = null;
    private TvPlayAdapter tvPlayAdapter;
    private AlertDialog.Builder alertBuilder;
    /**
     * Set true in onConnected and false in onDisconnected; while true, tapping a device row skips
     * connecting and pushes media straight away.
     */
    private boolean castConnected;             //判断设备是否已连接
    private com.hpplay.link.HpplayLinkControl castManager;
    /**
     * Latest status from the cast callback. The TV volume buttons do nothing until it is non-null.
     */
    private PlaybackInfo castDevice;
    /**
     * Rows of the device panel. On the first search it holds one placeholder entry named with
     * searchingText, which clicks ignore; onDevicesChanged replaces it with the found devices.
     */
    private List<com.hpplay.model.DeviceInfo> deviceList;
    private Dialog tvHelpDialog;
    private Dialog noTvDialog;
    private Dialog tvControlDialog;
    private TextView tvStatusText;
    private LinearLayout tvControlLayout;
    private AnimatedLoadingIndicator loadingIndicator;
    private CheckBox tvPlayCheckBox;
    private TextView tvDurationText;
    private SeekBar tvSeekBar;


    private ScreenStateMonitor headsetReceiver;
    private List<PlaylistDetailList> playlist;
    /**
     * Read by playNext: 0 picks a random different item, 1 steps forward and wraps, and any other
     * value (such as 2) replays the current item.
     */
    private int playMode;
    /**
     * Delay in milliseconds between progress refreshes: 1000, 750 or 500 for speeds 1.0, 1.5 and
     * 2.0, so the refresh rate keeps pace with the playback speed.
     */
    private int progressInterval = 1000;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * activity. Each case that reschedules itself keeps a loop going until removeMessages or
     * onDestroy clears it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // While the user drags the thumb, the refresh is skipped so it does not pull
                    // the thumb back to the player's position.
                    if (!seeking) {
                        seekBar.setMax((int) playerView.getDuration());
                        seekBar.setProgress((int) playerView.getCurrentPosition());
                    }
                    // Reschedules itself, so the refresh continues until onCompletion removes
                    // message 1 or onDestroy clears the handler.
                    handler.sendEmptyMessageDelayed(1, progressInterval);
                    break;
                case 2:
                    // 长时间无用户操作时隐藏播放控制界面
                    if (System.currentTimeMillis() - lastUserActionTime < 5000L) {
                        // If the last action was under 5 s ago, the check runs again after that
                        // elapsed time plus 2 s; e.g. 1200 ms ago gives a retry in 3200 ms, when
                        // 4400 ms will have passed and another retry is posted.
                        handler.sendEmptyMessageDelayed(2, (System.currentTimeMillis() - lastUserActionTime) + 2000L);
                    } else {
                        // During a drag the controls stay up and the check is retried every 2 s.
                        if (seeking){
                            handler.sendEmptyMessageDelayed(2, 2000L);
                        }else {
                            controlLayout.setVisibility(View.GONE);
                            tvLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    // Pushes whatever list deviceList currently refers to into the adapter, so
                    // list updates from the casting callbacks reach the view through this handler.
                    tvPlayAdapter.setNewData(deviceList);
                    break;
            }
        }
    };
    /**
     * Makes the speed-change statistic fire at most once per activity instance.
     */
    private boolean speedReported = false;
    /**
     * True between start and stop of a seek-bar drag; the progress loop, the auto-hide check and
     * buffering updates all read it.
     */
    boolean seeking = false;
    private float playbackSpeed = 1.0f;
    private WifiManager wifiManager = null;
    private String appId = "YOUR_HPPLAY_APP_KEY";
    private String searchingText = "正在搜索设备...";
    private String playSource = "";
    /**
     * Time of the last control interaction in milliseconds; message 2 measures idle time from it
     * before hiding the controls.
     */
    private long lastUserActionTime = 0L;

    private AudioManager audioFocusManager = null;
    /**
     * Any loss of audio focus, including the transient duck case, pauses the player rather than
     * lowering the volume.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = (afChange) -> {
        switch (afChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (playerView != null) {
                    playerView.pause();
                }
                break;
        }
    };
    /**
     * Which icon the shared overlay shows: -1 none yet, 0 brightness, 1 volume, 2 muted. It lets
     * the setters skip reloading a drawable that is already shown.
     */
    private int iconState = -1;
    /**
     * Sets the music stream with flags 0, so no system volume UI appears, then mirrors the value
     * in the shared bar and swaps the icon only when the state between muted and audible changes.
     * Finally it shows the overlay and refreshes its hide timer.
     */
    private void setVolume(int maxVolume, int currentVolume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);
        if (currentVolume == 0 && iconState != 2) {
            iconState = 2;
            volumeIcon.setImageResource(R.drawable.voice_no);
        } else if (currentVolume != 0 && iconState != 1) {
            iconState = 1;
            volumeIcon.setImageResource(R.drawable.voice_off);
        }

        showProgressBar();

    }

    private float touchDelta = 0;

    /**
     * An is_horizontal value of 0 requests landscape and 1 requests portrait; any other value
     * leaves orientation alone. The request is made only when it differs from the current one.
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
     * The argument is the resume offset in milliseconds, shown formatted as the last watched
     * point. The replay button seeks to 0, and closing keeps the resumed position.
     */
    private void showResumeHint(int duration) {
        Dialog playHintDialog = new Dialog(this);
        final Context context = getApplicationContext();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_play_record_hint, null);
        view.findViewById(R.id.close_btn).setOnClickListener(v -> playHintDialog.dismiss());
        view.findViewById(R.id.re_play_btn).setOnClickListener(v -> {
            playerView.seekTo(0);
            playHintDialog.dismiss();
        });
        ((TextView) view.findViewById(R.id.title_tv)).setText("上次观看至 " + TimeFormatUtil.formatDuration(duration));
        playHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        playHintDialog.setCanceledOnTouchOutside(false);
        playHintDialog.setContentView(view);
        final Window window = playHintDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // A negative y offset moves the centered dialog up from the middle of the screen.
        lp.y = -100;
        window.setAttributes(lp);
        playHintDialog.show();
        // Dismisses after 5 s on the UI thread; onDestroy removes the pending dismiss with the
        // handler's other messages. If the dialog was already closed, the dismiss does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playHintDialog != null) {
                    playHintDialog.dismiss();
                }
            }
        }, 5000L);
    }

    private void showTvHelp() {
        if (tvHelpDialog == null) {
            tvHelpDialog = new Dialog(this, R.style.dialog_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv_help_view, null);
            view.findViewById(R.id.imageView).setOnClickListener(v -> {
                tvHelpDialog.dismiss();
            });
            tvHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tvHelpDialog.setCancelable(true);
            tvHelpDialog.setCanceledOnTouchOutside(true);
            tvHelpDialog.setContentView(view);
        }
        tvHelpDialog.show();
    }

    /**
     * Must run after initViews and readIntent, because the listeners use the bound views and the
     * video chosen from the intent.
     */
    private void bindControls() {
        findViewById(R.id.tv_cancel_btn).setOnClickListener(v -> tvPlayLayout.setVisibility(View.GONE));
        findViewById(R.id.tv_btn).setOnClickListener(v -> {
            // The WiFi manager is fetched lazily from the application context; casting is refused
            // with a toast while WiFi is off.
            if (wifiManager == null) {
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            if (!wifiManager.isWifiEnabled()) {
                Toast.makeText(getApplicationContext(), "请先打开WIFI,再进行投屏操作。", Toast.LENGTH_SHORT).show();
                return;
            }
            // Unchecking the play box fires its listener, which pauses local playback before the
            // device search begins.
            playCheckBox.setChecked(false);
            searchDevices();
            tvLayout.setVisibility(View.GONE);
        });

        findViewById(R.id.tv_help_btn).setOnClickListener(v -> {
            showTvHelp();
            tvLayout.setVisibility(View.GONE);
        });

        backButton.setOnClickListener(v -> {
            lastUserActionTime = System.currentTimeMillis();
            // Step size depends on total length: under 2 min it is 5 s, otherwise length divided
            // by 10, 20, 30, 40 or 50 for lengths under 10, 30, 60 and 100 min and above. E.g. a
            // 15 min video (900000 ms) uses rate 20, giving a 45000 ms step.
            long duration = playerView.getDuration();
            long step;
            if (duration < 2 * 60 * 1000) {
                step = 5 * 1000; // < 2分钟，回退5秒
            } else {
                long rate = duration < 10 * 60 * 1000 ? 10 : (duration < 30 * 60 * 1000 ? 20 : (duration < 60 * 60 * 1000 ? 30 : (duration < 100 * 60 * 1000 ? 40 : 50)));
                step = duration / rate;
            }
            // The target is not clamped here, so near the start it can fall below zero.
            playerView.seekTo(playerView.getCurrentPosition() - step);
        });
        forwardButton.setOnClickListener(v -> {
            lastUserActionTime = System.currentTimeMillis();
            // Same step rule as the back button; e.g. a 5 min video (300000 ms) uses rate 10 and
            // jumps 30000 ms forward.
            long duration = playerView.getDuration();
            long step;
            if (duration < 2 * 60 * 1000) {
                step = 5 * 1000; // < 2分钟，快进5秒
            } else {
                long rate = duration < 10 * 60 * 1000 ? 10 : (duration < 30 * 60 * 1000 ? 20 : (duration < 60 * 60 * 1000 ? 30 : (duration < 100 * 60 * 1000 ? 40 : 50)));
                step = duration / rate;
            }
            playerView.seekTo(playerView.getCurrentPosition() + step);
        });
        // Taps on the control bar only refresh the idle timestamp, which keeps message 2 from
        // hiding it.
        controlLayout.setOnClickListener(v -> {
            lastUserActionTime = System.currentTimeMillis();
        });
        // Cycles the speed 1.0, 1.5, 2.0, then back to 1.0. The exact float comparisons hold
        // because only these literal values are ever assigned.
        speedText.setOnClickListener(v -> {
            if (playbackSpeed == 1.0f) {
                playbackSpeed = 1.5f;
                progressInterval = 750;
                speedText.setText("1.5X");
            } else if (playbackSpeed == 1.5f) {
                playbackSpeed = 2.0f;
                progressInterval = 500;
                speedText.setText("2.0X");
            } else if (playbackSpeed == 2.0f) {
                playbackSpeed = 1.0f;
                progressInterval = 1000;
                speedText.setText("1.0X");
            }
            playerView.setSpeed(playbackSpeed);
            lastUserActionTime = System.currentTimeMillis();
            // Reports the first speed change with the user's type code, or the guest label when no
            // user model is stored.
            if (!speedReported) {
                speedReported = true;
                UserModel userModel = UserPrefs.getInstance(getApplicationContext()).getUserModel();
                if (userModel != null) {
                    StatisticsUtil.onQuickPlayStat(getApplicationContext(), userModel.getDstTypeCde(), video.getTitle());
                }else {
                    StatisticsUtil.onQuickPlayStat(getApplicationContext(), "游客", video.getTitle());
                }
            }
        });
        playerView.setListener(new PlayerListenerAdapter() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Closes the loading dialog and starts the progress loop with its first refresh 1
                // s later.
                loadingDialog.dismiss();
                seekBar.setMax((int) mp.getDuration());
                seekBar.setProgress((int) mp.getCurrentPosition());
                handler.sendEmptyMessageDelayed(1, 1000);
                // Stamps the status record with the play time and saves it before any resume seek.
                videoStatus.setPlayDate(System.currentTimeMillis());
                videoStatus.save();
                // Resumes once at the offset from the intent, shows the hint, and then clears both
                // the field and the stored play info so the offset is not reused.
                if (resumePosition != 0) {
                    playerView.seekTo(resumePosition);
                    showResumeHint(resumePosition);
                    resumePosition = 0;
                    AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0, 0, getApplicationContext());
                }
                loadingDialog.dismiss();
                // The help overlay is shown only while the first-time flag for this video's
                // orientation is set. Otherwise the method returns early and leaves the controls
                // and play box as they are.
                if (video.getIs_horizontal() == 0) {
                    if (AppPrefs.getInstance(getApplicationContext()).isLandscapeTvPlayFf()) {
                        helpView.setImageResource(R.drawable.help_tv_play_l);
                        helpView.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                } else {
                    if (AppPrefs.getInstance(getApplicationContext()).isPortraitTvPlayFf()) {
                        helpView.setImageResource(R.drawable.help_tv_play_v);
                        helpView.setVisibility(View.VISIBLE);
                    } else {
                        return;
                    }
                }
                // With the overlay up, unchecking the play box pauses playback and the controls
                // are shown; tapping the overlay clears the flag and resumes.
                playCheckBox.setChecked(false);
                controlLayout.setVisibility(View.VISIBLE);
                tvLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Zero percent updates and updates during a drag are ignored, and values of 90 or
                // more are treated as fully buffered.
                if (percent == 0) {
                    return;
                }
                if (seeking) {
                    return;
                }
                if (percent >= 90) {
                    percent = 100;
                }
                // Maps the percentage to a position on the duration; e.g. a duration of 600000 ms
                // at 50 percent sets the secondary progress to 300000.
                seekBar.setSecondaryProgress((int) (playerView.getDuration() * (percent / 100.0)));
            }

            @Override
            public void onSeekComplete(IMediaPlayer mp) {

            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Stops the progress loop. With a playlist the next item starts in this activity;
                // with a single video the activity ends with result code 99.
                handler.removeMessages(1);
                if (playlist != null) {
                    playNext();
                } else {
                    if (playlist == null) {
                        setResult(99);
                    }
                    finish();
                }
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Shows the failure toast, closes the loading dialog if it is up, and ends the
                // activity.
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
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Returning false leaves every info event unhandled here.
                return false;
            }

        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for programmatic updates from the handler as well as drags, so both
                    // time labels follow the progress loop.
                    durationText.setText(formatTime(playerView.getDuration()));
                    positionText.setText(formatTime(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // A drag pauses playback; on release the player seeks to the thumb and starts,
                    // whatever the play state was before.
                    seeking = true;
                    playerView.pause();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    playerView.seekTo(seekBar.getProgress());
                    playerView.start();
            }
        });
        // Checked means playing. The listener also fires when code calls setChecked, so those
        // calls start or pause the player too.
        playCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            lastUserActionTime = System.currentTimeMillis();
            if (isChecked) {
                playerView.start();
            } else {
                playerView.pause();
            }
        });
    }

    /**
     * Runs after a device connects: it shows the success text, registers the status callback that
     * drives the TV controls, then pushes the chosen source. Text changes are posted to the views
     * so they run on the UI thread.
     */
    private void startCast() {

        tvStatusText.post(new Runnable() {
            public void run() {
                tvStatusText.setTextColor(getResources().getColor(R.color.white));
                tvStatusText.setText(getString(R.string.tv_play_success));
            }
        });
        // The status object carries the state, duration, position and volumes; duration and
        // position are in seconds, so they are multiplied by 1000 before formatting, e.g. position
        // 75 becomes "00:01:15".
        castManager.setCastCallback(status -> {
            castDevice = (PlaybackInfo) status;
            if (castDevice != null) {
                // 播放状态、视频总长度与已播放时长(单位为秒)、TV端当前音量与总音量
                System.out.println(" 状态 " + castDevice.getState() + " 播放的视频总长度 " + castDevice.getDuration() + " 视频已播放时长 " + castDevice.getPosition() + " TV端当前音量大小 " + castDevice.getCurrentVolume() + " TV端总音量大小 " + castDevice.getMaxVolume());

                tvSeekBar.setMax(castDevice.getDuration());
                tvSeekBar.setProgress(castDevice.getPosition());
                tvDurationText.post(new Runnable() {
                    @Override
                    public void run() {
                        // A "stoped" state marks the end of TV playback and replaces the time
                        // label with the finished message.
                        if ("stoped".equals(castDevice.getState())) {
                            tvPlayCheckBox.setChecked(true);
                            tvStatusText.setText("视频投屏播放结束！");
                        } else {
                            tvDurationText.setText(formatTime(castDevice.getPosition() * 1000) + "/" + formatTime(castDevice.getDuration() * 1000));
                        }
                    }});
            }
        });

        // Casting uses the same preference as local playback: the local file when present,
        // otherwise the remote URL.
        playSource = TextUtils.isEmpty(castUrl) ? playUrl : castUrl;
        castManager.pushMedia((result, errorCode) -> {
            // The result is cast to Boolean and handled on the main looper. Success hides the
            // spinner and reveals the TV controls; failure only changes the status text.
            boolean success = (Boolean) result;
            System.out.println("投屏 -- " + success);
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        if (loadingIndicator != null) {
                            loadingIndicator.setVisibility(View.GONE);
                        }
                        if (tvControlLayout != null) {
                            tvControlLayout.setVisibility(View.VISIBLE);
                        }
                        tvStatusText.setText("投屏中......");
                    } else {
                        tvStatusText.setText("投屏失败，请退出重试......");
                    }
                }});
        }, videoId, playSource, 4);
    }

    /**
     * Initialises the casting control and the device adapter on the first call only, shows the
     * device panel and starts a search with this activity as callback. videoId is refreshed each
     * time from the current video for the later cast calls.
     */
    private void searchDevices() {
        videoId = video.getVideoId();
        if (castManager == null) {
            castManager = com.hpplay.link.HpplayLinkControl.getInstance();
            castManager.init(this, appId);
        }
        if (tvPlayAdapter == null) {
            tvPlayAdapter = new TvPlayAdapter(R.layout.view_tvplay_item, deviceList);
            tvPlayAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                // Guards against a click position beyond the current list size.
                if (deviceList.size() < position + 1) {
                    return;
                }
                // The placeholder row is not a device, so clicking it does nothing.
                if (searchingText.equals(deviceList.get(position).getDeviceName())) {
                    return;
                }
                if (castConnected) {
                    startCast();
                } else {
                    // Connection results come back through StateCallback; only onConnected starts
                    // the cast, while the failure, preemption and disconnect cases only update the
                    // status text.
                    castManager.connectDevice(deviceList.get(position), new StateCallback() {
                        @Override
                        public void onConnectFailed() {
                            System.out.println("连接错误........");
                            // tvStatusText is built by showTvControl, so it can be null when a
                            // callback arrives first.
                            if (tvStatusText != null) {
                                tvStatusText.post(new Runnable() {
                                    public void run() {
                                        tvStatusText.setTextColor(getResources().getColor(R.color.red));
                                        tvStatusText.setText(getString(R.string.tv_play_error));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onConnected() {
                            castConnected = true;
                            System.out.println("成功连接........");
                            if (tvStatusText != null) {
                                tvStatusText.post(new Runnable() {
                                    public void run() {
                                        tvStatusText.setTextColor(getResources().getColor(R.color.white));
                                        tvStatusText.setText(getString(R.string.tv_play_success));
                                    }
                                });
                            }
                            startCast();
                        }

                        @Override
                        public void onPreempted() {
                            System.out.println("连接被抢占........");
                            if (tvStatusText != null) {
                                tvStatusText.post(new Runnable() {
                                    public void run() {
                                        tvStatusText.setTextColor(getResources().getColor(R.color.red));
                                        tvStatusText.setText(getString(R.string.tv_play_disConnect));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            castConnected = false;
                            System.out.println("断开已连接设备........");
                            if (tvStatusText != null) {
                                tvStatusText.post(new Runnable() {
                                    public void run() {
                                        tvStatusText.setTextColor(getResources().getColor(R.color.red));
                                        tvStatusText.setText(getString(R.string.tv_play_disConnect));
                                    }
                                });
                            }
                        }
                    });
                    castManager.stopVideo(null, 0);
                }
                // After a device click the panel closes and the control dialog opens. deviceList
                // becomes an empty, non-null list and the adapter is refreshed, so a later
                // searchDevices call does not add the placeholder row again.
                tvPlayLayout.setVisibility(View.GONE);
                showTvControl();
                deviceList = new ArrayList<>();
                handler.sendEmptyMessage(3);
            });

            tvRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            tvRecyclerView.setAdapter(tvPlayAdapter);
        }

        // The placeholder row is added only when no list exists yet.
        if (deviceList == null) {
            deviceList = new ArrayList<>();
            com.hpplay.model.DeviceInfo firstOne = new com.hpplay.model.DeviceInfo();
            firstOne.setDeviceName(searchingText);
            deviceList.add(firstOne);
            tvPlayAdapter.setNewData(deviceList);
        }
        tvPlayLayout.setVisibility(View.VISIBLE);
        // Results arrive in onNoDevices or onDevicesChanged.
        castManager.searchDevices(this, this);         //搜索设备(上下文，回调接口)
        System.out.println("开始搜索设备........");

    }

    /**
     * Built lazily and reused. It cannot be cancelled by back or outside taps, so the user must
     * pick cancel or retry, and retry runs a new search.
     */
    private void showNoTvDialog() {
        if (noTvDialog == null) {
            noTvDialog = new Dialog(this, R.style.dialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv_paly_no_tv, null);
            view.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
                noTvDialog.dismiss();
            });
            view.findViewById(R.id.retry_btn).setOnClickListener(v -> {
                noTvDialog.dismiss();
                searchDevices();
            });
            noTvDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noTvDialog.setCancelable(false);
            noTvDialog.setCanceledOnTouchOutside(false);
            noTvDialog.setContentView(view);
        }
        noTvDialog.show();
    }

    /**
     * Builds the TV control dialog on first use and stores its views in fields; those fields stay
     * null until then. Every call resets the dialog to the waiting state, with the controls hidden
     * and the spinner showing.
     */
    private void showTvControl() {
        if (tvControlDialog == null) {
            tvControlDialog = new Dialog(this, R.style.dialog_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv_view, null);
            // Stops the video on the TV using the current videoId and closes the dialog.
            view.findViewById(R.id.tv_exit_btn).setOnClickListener(v -> {
                tvPlayCheckBox.setChecked(true);
                if (null != castManager) {
                    tvPlayCheckBox.setChecked(true);
                    castManager.stopVideo(null, videoId);           //退出投屏
                }
                tvControlDialog.dismiss();

            });

            view.findViewById(R.id.vol_up_btn).setOnClickListener(v -> {
                if (null != castDevice) {
                    castManager.changeVolume(null, videoId, true);
                }
            });
            view.findViewById(R.id.vol_down_btn).setOnClickListener(v -> {
                if (null != castDevice) {
                    castManager.changeVolume(null, videoId, false);
                }
            });

            tvPlayCheckBox = (CheckBox) view.findViewById(R.id.play_btn);
            // Forwards the checked state to the TV as the playing flag; the result callback is
            // ignored.
            tvPlayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                castManager.setPlaying((result, errorCode) -> {

                }, videoId, isChecked);
            });

            tvDurationText = (TextView) view.findViewById(R.id.video_duration_tv);
            tvSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
            tvSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (null != castDevice) {
                        // TV progress is in seconds, hence the multiplication by 1000 to get
                        // milliseconds for formatting.
                        tvDurationText.setText(formatTime(progress * 1000) + "/" + formatTime(castDevice.getDuration() * 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks on the TV to the thumb position, which is in seconds, when the drag
                    // ends.
                    castManager.seek(null, videoId, seekBar.getProgress());
                }
            });
            tvControlLayout = (LinearLayout) view.findViewById(R.id.layout_control_tv);
            loadingIndicator = (AnimatedLoadingIndicator) view.findViewById(R.id.custom_progress);
            tvStatusText = (TextView) view.findViewById(R.id.title_tv);
            tvControlDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tvControlDialog.setCancelable(false);
            tvControlDialog.setCanceledOnTouchOutside(false);
            tvControlDialog.setContentView(view);
        }
        tvControlLayout.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        tvStatusText.setTextColor(getResources().getColor(R.color.white));
        tvStatusText.setText(getString(R.string.tv_play_wait));
        tvControlDialog.show();
    }

    /**
     * Inflates the layout and binds the views every later method uses, so it must run before
     * readIntent and bindControls.
     */
    private void initViews() {
        setContentView(R.layout.activity_player2);
        tvRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_tv);
        tvPlayLayout = (LinearLayout) findViewById(R.id.layout_tvplay);
        tvLayout = (LinearLayout) findViewById(R.id.tv_layout);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        backButton = (Button) findViewById(R.id.video_back_btn);
        forwardButton = (Button) findViewById(R.id.video_forward_btn);
        speedText = (TextView) findViewById(R.id.video_speed_btn);
        durationText = (TextView) findViewById(R.id.video_duration_tv);
        positionText = (TextView) findViewById(R.id.video_currentPosition_tv);
        playCheckBox = (CheckBox) findViewById(R.id.play_btn);
        volumeBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarLayout = (RelativeLayout) findViewById(R.id.progressBarLayout);
        volumeIcon = (ImageView) findViewById(R.id.imgView);
        playerView = (PlayFramelayout) findViewById(R.id.surface_view);
        // On a touch down the help overlay is dismissed first through its click handler; while the
        // device panel is open nothing happens, and otherwise the controls toggle. The listener
        // always returns false, so it never consumes the event.
        playerView.setOnTouchListener((v, ev) -> {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if(helpView!= null && helpView.getVisibility()== View.VISIBLE){
                    helpView.performClick();
                    return false;
                }
                if(tvPlayLayout != null && tvPlayLayout.getVisibility() == View.VISIBLE){
                    return false;
                }
                toggleControls();
            }
            return false;
        });
    }

    /**
     * Chooses the video either from the playlist at playIndex or from the serialized models in the
     * intent. Only the single-video path reads a resume offset.
     */
    private void readIntent() {
        playlist = (List<PlaylistDetailList>) this.getIntent().getSerializableExtra("playlistDetailListList");
        playMode = this.getIntent().getIntExtra("playMode", 0);
        playIndex = this.getIntent().getIntExtra("playPosition", 0);
        if (playlist != null) {
            long videoId = -1;
            try {
                // A non-numeric id leaves videoId at -1, which is then passed to the lookup
                // unchanged.
                videoId = Long.parseLong(playlist.get(playIndex).getVideo_id());
            } catch (Exception e) {
            }
            video = VideoQueries.findVideo(videoId, getApplicationContext());
            videoStatus = VideoQueries.findOrCreateStatus(video);
            castUrl = MediaPaths.findLocalPath(this.getApplicationContext(), video.getTitleUpload(), MediaPaths.isSpecialVideo(video));
            playUrl = MediaPaths.getVideoShareUrl(video, videoStatus.getPlayType());
        } else {
            video = (VideoModel) this.getIntent().getSerializableExtra("videoModel");
            videoStatus = (VideoStatusModel) this.getIntent().getSerializableExtra("statusModel");
            castUrl = MediaPaths.getLocalVideoPath(this.getApplicationContext(), video, videoStatus, MediaPaths.isSpecialVideo(video));
            playUrl = MediaPaths.getVideoShareUrl(video, videoStatus.getPlayType());
            resumePosition = this.getIntent().getIntExtra("play_duration", 0);
        }

        adjustOrientation(video);
        // The shared builder's cancel button closes any loading dialog and ends the activity.
        alertBuilder = new AlertDialog.Builder(this).setTitle(R.string.tips)
                .setNegativeButton(R.string.cancel,
                        (dialog12, which) -> {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            finish();
                        });

        // The data-usage warning is shown only with no local file and WiFi not available.
        if (TextUtils.isEmpty(castUrl) && !NetworkUtils.isWifiAvailable(getApplicationContext())) {
            alertBuilder.setMessage(getString(R.string.net_2_3g));
            alertBuilder.setPositiveButton(R.string.ok, (dialog1, which) -> startPlayback());
            alertBuilder.create().show();
        } else {
            startPlayback();
        }
    }



    /**
     * Resets the speed to 1.0 and the label to its default text, resets the player, and picks the
     * next item by playMode before starting playback again.
     */
    private void playNext() {
        playbackSpeed = 1.0f;
        progressInterval = 1000;
        speedText.setText("倍速");
        playerView.setSpeed(playbackSpeed);
        playerView.reset();

        if (playMode != 2) {
            //随机播放模式
            if (playMode == 0) {
                // In random mode with more than one item it draws until it gets a different index;
                // e.g. with size 3 and playIndex 1 only 0 or 2 is accepted. A single-item list
                // plays index 0 again.
                int size = playlist.size();
                Random random = new Random();
                if (size > 1) {
                    int n;
                    do {
                        n = random.nextInt(size);
                    } while (n == playIndex);
                    playIndex = n;
                } else {
                    playIndex = 0;
                }
            }
            //向后循环 播放完最后一个之后 回到第一个
            else if (playMode == 1) {
                // Sequential mode wraps, so with size 4 the index after 3 is 0.
                playIndex++;
                if (playIndex == playlist.size()) {
                    playIndex = 0;
                }
            }
            long videoId = -1;
            try {
                videoId = Long.parseLong(playlist.get(playIndex).getVideo_id());
            } catch (Exception e) {
            }
            video = VideoQueries.findVideo(videoId, getApplicationContext());
            videoStatus = VideoQueries.findOrCreateStatus(video);
            // Type 6 videos are handed to the 360 player together with the playlist state, and
            // this activity finishes without starting playback.
            if (video.getType() == 6) {
                MD360PlayerActivity.startVideo(this, null, null, playlist, playIndex, playMode);
                finish();
                return;
            }
            adjustOrientation(video);
            playUrl = MediaPaths.getVideoShareUrl(video, videoStatus.getPlayType());
            castUrl = MediaPaths.findLocalPath(this.getApplicationContext(), video.getTitleUpload(), MediaPaths.isSpecialVideo(video));
        }
        // In modes other than 0 and 1 the video and its URLs are unchanged, so the same item plays
        // again.
        startPlayback();
    }

    /**
     * Builds a new loading dialog on each call and replaces the field. The key listener returns
     * true, so it consumes every key while the dialog is up, and the back key also dismisses it.
     */
    private void showLoading() {
        loadingDialog = new ProgressDialog(this);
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

    /**
     * Binds the help overlay on the first call only. Tapping it clears the first-time flag for the
     * current orientation, resumes playback and toggles the controls.
     */
    private void startPlayback() {
        showLoading();
        if (helpView == null) {
            helpView = (ImageView) findViewById(R.id.help_view);
            helpView.setOnClickListener(v -> {
                if (video.getIs_horizontal() == 0) {
                    AppPrefs.getInstance(getApplicationContext()).setLandscapeTvPlayFf(false);
                } else {
                    AppPrefs.getInstance(getApplicationContext()).setPortraitTvPlayFf(false);
                }
                helpView.setVisibility(View.GONE);
                playCheckBox.setChecked(true);
                toggleControls();
            });
        }
        // Plays the local file when castUrl is non-empty, otherwise the remote URL.
        playerView.setVideoPath(TextUtils.isEmpty(castUrl) ? playUrl : castUrl);
        reportPlay();
    }

    /**
     * Updates the video's play date and counts the click. For a user that has not expired it logs
     * the type code, logs the pin level only for the SA, PA and SS types, and logs a per-type
     * play; an expired user is logged as a guest.
     */
    private void reportPlay() {
        VideoQueries.updatePlayDate(video.getVideoId());
        StatisticsUtil.onPlayClick(getApplicationContext(), video.getTitle());
        if (!UserPrefs.getInstance(getApplicationContext()).isUserExpired()) {
            UserModel userModel = UserPrefs.getInstance(getApplicationContext()).getUserModel();
            if (userModel != null) {
                if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                    StatisticsUtil.onPlayLoginClick(getApplicationContext(), "" + userModel.getDstTypeCde());
                }
                if (!TextUtils.isEmpty(userModel.getPinLvlCde()) && ("SA".equals(userModel.getDstTypeCde()) || "PA".equals(userModel.getDstTypeCde()) || "SS".equals(userModel.getDstTypeCde()))) {
                    StatisticsUtil.onPlayLoginClick(getApplicationContext(), "" + userModel.getPinLvlCde());
                }
                if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                    StatisticsUtil.onPlayByType(getApplicationContext(), userModel.getDstTypeCde(), video.getTitle());
                }
            }
        } else {
            StatisticsUtil.onPlayLoginClick(getApplicationContext(), "游客");
        }
    }

    /**
     * Hides both control bars, or shows them and schedules the idle check 5 s later, which hides
     * them once 5 s pass without user action.
     */
    private void toggleControls() {
        if (controlLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
            tvLayout.setVisibility(View.GONE);
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            tvLayout.setVisibility(View.VISIBLE);
            lastUserActionTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(2, 5000L);
        }
    }

    /**
     * Formats milliseconds as HH:mm:ss in UTC so the local time zone does not shift the result;
     * e.g. 3725000 gives "01:02:05". Hours wrap at 24, so 25 h shows as "01:00:00".
     */
    public String formatTime(long millis) {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(millis);
    }

    // 未搜索到投屏设备
    @Override
    public void onNoDevices() {
        // Stops discovery, closes the device panel and offers a retry through the no-device
        // dialog.
        System.out.println("onNoneCastDeviceService --- ---");
        castManager.stopDeviceService();
        tvPlayLayout.setVisibility(View.GONE);
        showNoTvDialog();
    }

    /**
     * delta is in steps of 1/255, and the result is clamped to the range 0.1 to 1. A window left
     * at the default brightness of -1 first becomes -0.988 after +3, which is clamped to 0.1.
     */
    public void adjustBrightness(float delta) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.screenBrightness = lp.screenBrightness + delta / 255.0f;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.1) {
            lp.screenBrightness = 0.1f;
        }
        this.getWindow().setAttributes(lp);
        // The volume bar is reused for brightness on a 0 to 1000 scale, so 0.5 brightness shows as
        // 500.
        volumeBar.setMax(1000);
        volumeBar.setProgress((int) (1000 * lp.screenBrightness));
        if (iconState != 0) {
            iconState = 0;
            volumeIcon.setImageResource(R.drawable.brightnes);
        }
        showProgressBar();
    }

    // 搜索到投屏设备
    @Override
    public void onDevicesChanged(List<com.hpplay.model.DeviceInfo> list) {
        // Takes the found list as the new rows, refreshes the adapter through message 3 and stops
        // discovery after the first result.
        System.out.println("搜索成功 --- ---" + list.size());
        deviceList = list;
        handler.sendEmptyMessage(3);
        castManager.stopDeviceService();
    }
    /**
     * Time of the last brightness or volume change, checked by the hide task.
     */
    private long lastActionTime;
    private boolean progressBarShowing;
    /**
     * A single Timer is created once and reused; each new showing schedules a fresh task on it.
     */
    private Timer hideTimer;
    private TimerTask hideTask;
    /**
     * Each call refreshes the activity timestamp. If the overlay is already up, only that refresh
     * matters; otherwise it is shown and a task runs every 1 s from now that hides it once more
     * than 3 s pass without a change, so it disappears about 3 to 4 s after the last adjustment.
     */
    public void showProgressBar() {
        lastActionTime = System.currentTimeMillis();
        if (progressBarShowing || progressBarLayout.getVisibility() != View.GONE) {
        }else {
            progressBarShowing = true;
            progressBarLayout.setVisibility(View.VISIBLE);
            if (hideTimer == null) {
                hideTimer = new Timer();
            }
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    if ((System.currentTimeMillis() - lastActionTime) > 3000) {
                        // The task runs on the timer thread, so the visibility change is posted to
                        // the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> progressBarLayout.setVisibility(View.GONE));
                        progressBarShowing = false;
                        hideTask.cancel();
                    }
                }
            };
            hideTimer.schedule(hideTask, 0, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the player before the default back handling finishes the activity.
        playerView.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and uses full-screen mode for the whole stay in this activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BusHolder.getBus().register(this);
        WindowManager wm = this.getWindowManager();
        // Screen size is read once here and later sets the swipe range and the left/right split
        // for gestures.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sends a STOP command to the music service so background audio stops before the video
        // plays.
        Intent serviceIntent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(serviceIntent);
        initViews();
        readIntent();
        bindControls();
        // Clears stored play info at start; onPause writes it again when progress is worth
        // keeping.
        AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0, 0, getApplicationContext());
        headsetReceiver = new ScreenStateMonitor(getApplicationContext());
        // 锁屏时暂停，解锁后继续播放
        headsetReceiver.begin(new ScreenStateMonitor.ScreenListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                if (playerView != null) {
                    playerView.pause();
                }
            }

            @Override
            public void onUserPresent() {
                if (playerView != null) {
                    playerView.start();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int playType = videoStatus.getPlayType();
        if (playType == 0) {
            playType = 2;
        }
        PlayProgressUtil.reportPlayClick(getApplicationContext(), video, playType, lastPosition);
        if (castManager != null) {
            castManager.stopDeviceService();
            castManager.disconnect();
        }
        handler.removeCallbacksAndMessages(null);
        playerView.stop();
        phoneListener = null;
        if (audioFocusManager != null) {
            audioFocusManager.abandonAudioFocus(audioFocusListener);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        headsetReceiver.unregister();
        BusHolder.getBus().unregister(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (playerView != null) {
            // Position and duration are read as int milliseconds.
            lastPosition = (int) playerView.getCurrentPosition();
            totalDuration = (int) playerView.getDuration();
            // Progress is stored only when playback stopped more than 2 s before the end.
            if (lastPosition != 0 && totalDuration != -1 && lastPosition < totalDuration && totalDuration - lastPosition > 2000) {
                AppPrefs.getInstance(getApplicationContext()).setPlayInfo(video.getVideoId(), lastPosition, getApplicationContext());
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Play type 0 is counted as 2 for the level statistic, matching the mapping in onDestroy.
        int playType = videoStatus.getPlayType();
        if (playType == 0) {
            playType = 2;
        }
        StatisticsUtil.onPlayByLevel(getApplicationContext(), playType, video.getTitle());
    }

    /**
     * Y at touch down; volume changes are measured from it over the whole drag.
     */
    private float startTouchY;
    /**
     * Previous move coordinates, used to tell vertical from horizontal motion and the direction of
     * brightness steps.
     */
    private float lastTouchY;
    float lastTouchX;
    /**
     * Screen extent split in half to choose brightness (left) or volume (right).
     */
    int touchAreaWidth;
    int screenWidth;
    int screenHeight;
    /**
     * Stream volume at touch down, the base to which the whole drag's change is added.
     */
    int startVolume;
    /**
     * Pixel distance that maps to the full volume range.
     */
    int swipeRange;
    int maxVolume;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                startTouchY = event.getY();
                lastTouchX = event.getX();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                swipeRange = video.getIs_horizontal() == 0 ? Math.min(screenHeight, screenWidth) : Math.max(screenHeight, screenWidth);
                touchAreaWidth = video.getIs_horizontal() == 0 ? Math.max(screenHeight, screenWidth) : Math.min(screenHeight, screenWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tvPlayLayout != null && tvPlayLayout.getVisibility() == View.VISIBLE) {
                    return super.onTouchEvent(event);
                }
                float touchY = event.getY();
                float touchX = event.getX();
                float deltaY = lastTouchY - touchY;
                float bigDeltaY = startTouchY - touchY;
                float deltaX = lastTouchX - touchX;
                lastTouchY = touchY;
                lastTouchX = touchX;
                // Vertical motion wins when the step's Y change is larger than its X change.
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    System.out.println("--- 上下滑动 ---");
                    if (touchX < touchAreaWidth / 2) {
                        // Each move event changes brightness by 3/255 in the direction of the
                        // step, so faster swipes need fewer events.
                        adjustBrightness(deltaY > 0 ? 3f : -3f);
                    } else {
                        float deltaVolumeFactor = 0;
                        // Volume follows the total drag since touch down; e.g. maxVolume 15, swipe
                        // range 1080 and an upward drag of 360 px add 5, so a start of 4 becomes
                        // 9, clamped to 0 to maxVolume.
                        deltaVolumeFactor += (bigDeltaY / swipeRange * maxVolume);
                        int changeVolume = (int) Math.min(Math.max(startVolume + deltaVolumeFactor, 0), maxVolume);
                        if (deltaVolumeFactor != 0) {
                            setVolume(maxVolume, changeVolume);
                        }
                    }
                } else {
                    // Each horizontal move event adds one twentieth of the bar's maximum,
                    // whichever way the finger moves, clamped at the maximum. setProgress only
                    // updates the bar and labels, because the player seeks only in
                    // onStopTrackingTouch.
                    System.out.println("--- 左右滑动 ---");
                    int pro = seekBar.getProgress();
                    int steps = seekBar.getMax() / 20;
                    pro += steps;
                    if (pro >= seekBar.getMax()) {
                        pro = seekBar.getMax();
                    }
                    seekBar.setProgress(pro);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Passes call-state changes to the base listener with no further handling.
     */
    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
