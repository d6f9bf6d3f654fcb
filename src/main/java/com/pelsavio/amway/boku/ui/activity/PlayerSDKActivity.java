/*
 * Runs full-screen video playback for one video or one entry of a playlist, both taken from intent
 * extras, with a VideoPlayer fed from a local file path or else a stream URL. Player state
 * callbacks show and hide a loading dialog, seek once to a saved resume point, and at the end
 * either move through the playlist by play mode or finish the activity. onPause reports the
 * position and saves it to AppPrefs, and an audio-capability change rebuilds the player. Vertical
 * drags on the activity change window brightness on the left half and music volume on the right,
 * under an overlay that hides itself.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.receiver.ScreenStateMonitor;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.network.NetworkUtils;
import com.exo.videoplayer.ExoMediaSourceFactory;
import com.exo.videoplayer.UserAgentProvider;
import com.exo.videoplayer.VideoPlayer;
import com.exo.videoplayer.VideoSurfaceView;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.vr.videoplayer.MD360PlayerActivity;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own surface callback, so the player is attached to and detached from the surface,
 * and as the player and audio-capability listener, so playback state, errors and capability
 * changes arrive here.
 */
public class PlayerSDKActivity extends Activity implements SurfaceHolder.Callback,
        VideoPlayer.Listener, AudioCapabilitiesReceiver.Listener {

    /**
     * Index into playlist of the entry now playing; set from the "playPosition" extra and moved
     * forward by playNextVideo.
     */
    public static int playPosition;
    private ProgressDialog loadingDialog;
    private VideoSurfaceView surfaceView;
    private ImageView helpView;

    private AudioCapabilitiesReceiver playbackHelper;
    private MediaController playerControls;
    private VideoModel videoModel;
    private VideoStatusModel videoStatus;
    /**
     * localUrl is used whenever it is non-empty; streamUrl is the fallback (see buildMediaSource).
     */
    private String localUrl, streamUrl;
    /**
     * Millisecond offset to seek to on the first READY state; set only for single-video launches,
     * and reset to 0 once used.
     */
    private int resumeDuration = 0;
    private VideoPlayer player;
    private AlertDialog.Builder errorDialogBuilder;
    /**
     * Set when the last video ends and the activity finishes; by then playbackHelper has already
     * been unregistered, so onDestroy skips that step.
     */
    private boolean finishedFlag = false;
    private List<PlaylistDetailList> playlist;
    /**
     * 0 random, 1 continuous, 2 single repeat; the extra defaults to 0 (random).
     */
    private int playMode;

    private ScreenStateMonitor screenReceiver;

    private CallStateListener phoneStateListener;
    private AudioManager audioFocusManager = null;
    /**
     * Any kind of focus loss, including the can-duck case, pauses through the player control; a
     * gain does not resume playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        // Pause playback
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //停止或暂停播放声音
                if(null != player) player.getPlayerControl().pause();
                break;
            default:
                break;
        }
    };

    private ImageView volumeIcon;
    private AudioManager audioManager;
    private RelativeLayout progressOverlayLayout;
    private ProgressBar volumeBar;
    int screenWidth;
    int screenHeight;
    /**
     * -1 no icon set yet, 0 brightness icon, 1 voice_off icon, 2 voice_no icon; the image resource
     * is set only when this state changes.
     */
    private int volumeIconState = -1;
    private float lastBrightness = 0;
    private Timer hideTimer;
    /**
     * Refreshed by each showProgressOverlay call; the hide task measures idle time from it.
     */
    private long lastActivityTime;
    private boolean overlayVisible;
    /**
     * Music volume at ACTION_DOWN; a drag's volume is computed from this, not from the last step.
     */
    int startVolume;
    int maxVolume;
    /**
     * Screen extents along the drag axes, chosen from the video's orientation at each ACTION_DOWN.
     */
    int horizontalSpan;
    int verticalSpan;
    /**
     * lastTouch values give per-move deltas, while downTouchY gives the total drag for the volume
     * gesture.
     */
    float lastTouchY;
    float downTouchY;
    float lastTouchX;
    private TimerTask hideTask;

    @Override
    protected void onCreate(final Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        // Full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BusHolder.getBus().register(this);

        // Width and height are read once here, but onTouchEvent uses their min and max, so a later
        // rotation does not change the spans.
        final WindowManager wm = this.getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Stop background music
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(intent);

        // Initialize views
        initViews();
        // Load video model
        loadIntentData();
        //清除播放进度信息
        AppPrefs.getInstance(this.getApplicationContext()).setPlayInfo(0,0,this.getApplicationContext());

        // Pauses when the screen turns off and resumes only when the user unlocks (user present),
        // not merely when the screen turns on.
        screenReceiver = new ScreenStateMonitor(this.getApplicationContext());
        screenReceiver.begin(new ScreenStateMonitor.ScreenListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                if(null != player) player.pause();
            }

            @Override
            public void onUserPresent() {
                if(null != player) player.resume();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != phoneStateListener) {
            phoneStateListener = null;
        }

        if(null != audioFocusManager){
            audioFocusManager.abandonAudioFocus(audioFocusListener);
        }
        // Avoids a second unregister when the end-of-playback path already did it.
        if (!finishedFlag){
            playbackHelper.unregister();
        }
        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
        // The player is released before the screen monitor and the bus are unregistered.
        releasePlayer();
        screenReceiver.unregister();

        BusHolder.getBus().unregister(this);
    }


    @Override
    protected void onPause() {
        if(playerControls != null){
            playerControls.hide();
        }

        if(null != loadingDialog && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Without a player, both stay 0 and nothing is reported or saved.
        int position = 0, duration = 0;
        if(null != player) {
            position = (int) player.getCurrentPosition();
            duration = (int) player.getDuration();
        }
        // Needs a non-zero position and a known duration (not -1) before anything is reported.
        if(0 != position && -1 != duration) {
            // Play type 0 is reported as 2, the same mapping used in onResume.
            int playType = videoStatus.getPlayType();
            if (playType == 0) {
                playType = 2;
            }
            PlayProgressUtil.reportPlayClick(getApplicationContext(), videoModel, playType, position);
            // Saves a resume point only if more than 2 s remain: duration 60000 with position
            // 58500 leaves 1500 ms, so nothing is saved and the earlier cleared value stays.
            if(position < duration && duration - position > 2000) {
                AppPrefs.getInstance(this.getApplicationContext()).setPlayInfo(videoModel.getVideoId(), position, this.getApplicationContext());
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on every resume, in place of the last one, and the current
        // player is rebuilt when it reports changed capabilities.
        if (playbackHelper != null) {
            playbackHelper.unregister();
        }
        playbackHelper = new AudioCapabilitiesReceiver(this, this);
        playbackHelper.register();

        // videoStatus was set by loadIntentData during onCreate, so it is not null here.
        int playType = videoStatus.getPlayType();
        if (playType == 0) {
            playType = 2;
        }
        StatisticsUtil.onPlayByLevel(getApplicationContext(), playType, videoModel.getTitle());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player may not exist yet while the help overlay or the mobile-network dialog is
        // waiting; startPlayback sets the surface itself when it builds the player.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height,
                  int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                // loadingDialog is created in startPlayback before the player, so it exists by the
                // time any state arrives.
                loadingDialog.show();
                break;

            case ExoPlayer.STATE_READY:
                // With play_duration 90000, the first READY seeks to 90000 ms and shows the hint.
                // The field and prefs are then cleared, so the READY that follows the seek does
                // not seek again.
                if(resumeDuration != 0){
                    player.seekTo(resumeDuration);
                    showResumeHint(resumeDuration);
                    resumeDuration = 0;
                    AppPrefs.getInstance(this.getApplicationContext()).setPlayInfo(0,0,this.getApplicationContext());
                }
                // dismiss loading dialog
                loadingDialog.dismiss();
                break;
            case ExoPlayer.STATE_ENDED:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // With a playlist, an ended video always leads to playNextVideo; without one,
                // result 99 is set and the activity finishes.
                if (playlist != null) {
                    playNextVideo();//随意播放和连续播放
                } else {
                    if (playlist == null) {
                        setResult(99);
                    }
                    playbackHelper.unregister();
                    finishedFlag = true;
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // The player is released before finishing, so no more callbacks reach this activity.
        releasePlayer();
        ToastUtil.showToast(this.getApplicationContext(), getString(R.string.video_play_fail));
        finish();
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities playbackError) {
        // There is nothing to rebuild while the help overlay or the network dialog is still
        // holding back player creation.
        if (player == null) {
            return;
        }
        // The backgrounded state is restored on the new player after the rebuild, while autoPlay
        // carries the play-when-ready value into startPlayback.
        boolean backgrounded = player.isBackgrounded();
        boolean autoPlay = player.getPlayWhenReady();
        releasePlayer();
        startPlayback(autoPlay);
        player.setBackgrounded(backgrounded);
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Clears the player's output before the holder's surface goes away.
            player.blockingClearSurface();
        }
    }

    private void showResumeHint(int resumeDuration){
        final Dialog playDialog = new Dialog(this);

        View mview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_play_record_hint, null);
        // Close keeps the resumed position, while replay seeks back to 0.
        mview.findViewById(R.id.close_btn).setOnClickListener(v -> playDialog.dismiss());
        mview.findViewById(R.id.re_play_btn).setOnClickListener(v -> {
            player.seekTo(0);
            playDialog.dismiss();
        });
        ((TextView)mview.findViewById(R.id.title_tv)).setText("上次观看至 "+ TimeFormatUtil.formatDuration(resumeDuration));

        playDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        playDialog.setCanceledOnTouchOutside(false);
        playDialog.setContentView(mview);

        Window dialogWindow = playDialog.getWindow();
        dialogWindow.clearFlags(2);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Moves the centered dialog 100 px upward.
        lp.y = -100;//设置y方向上的偏移
        dialogWindow.setAttributes(lp);
        playDialog.show();
        //5s 自动消失
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(playDialog != null && !isDestroyed()){
                    playDialog.dismiss();
                }
            }
        },5000);
    }
    private void initViews() {
        setContentView(R.layout.activity_player);
        volumeBar = findViewById(R.id.progressBar);
        progressOverlayLayout = findViewById(R.id.progressBarLayout);
        volumeIcon  = findViewById(R.id.imgView);
        surfaceView = findViewById(R.id.surface_view);
        // ACTION_DOWN toggles the controls. Returning false leaves the event unconsumed by this
        // listener.
        surfaceView.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                toggleControls();
            }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                view.performClick();
            }
            return false;
        });
        // Back, menu and escape go to the activity; all other keys go to the media controller,
        // including the fast-forward and rewind handling.
        surfaceView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                return false;
            }
            return playerControls.dispatchKeyEvent(event);
        });

    }

    private void loadIntentData() {
        // A playlist extra selects playlist mode; otherwise a single VideoModel and
        // VideoStatusModel are read from the extras.
        playlist = (List<PlaylistDetailList>) getIntent().getSerializableExtra("playlistDetailListList");
        playMode = getIntent().getIntExtra("playMode", 0);
        playPosition = getIntent().getIntExtra("playPosition", 0);
        if (playlist != null) {
            long videoId = -1;
            // A missing or unparsable id leaves videoId at -1, which is passed to findVideo as is.
            try {
                videoId = Long.parseLong(playlist.get(playPosition).getVideo_id());
            } catch (Exception ex) {
            }
            videoModel = VideoQueries.findVideo(videoId, getApplicationContext());
            videoStatus = VideoQueries.findOrCreateStatus(videoModel);
            // Playlist entries look up the local file by upload title, while single videos use
            // getLocalVideoPath with their status.
            localUrl = MediaPaths.findLocalPath(this.getApplicationContext(), videoModel.getTitleUpload(),
                    MediaPaths.isSpecialVideo(videoModel));
            streamUrl = MediaPaths.getVideoShareUrl(videoModel, videoStatus.getPlayType());
        } else {
            videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
            videoStatus = (VideoStatusModel) getIntent().getSerializableExtra("statusModel");
            localUrl = MediaPaths.getLocalVideoPath(this.getApplicationContext(), videoModel, videoStatus,
                    MediaPaths.isSpecialVideo(videoModel));
            streamUrl = MediaPaths.getVideoShareUrl(videoModel, videoStatus.getPlayType());
            // Only single-video launches carry a resume offset.
            resumeDuration = getIntent().getIntExtra("play_duration", 0);

        }
        //设置视频方向
        applyOrientation(videoModel);

        //Mobile network alert dialog
        errorDialogBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    finish();
                });
        // Registered here so surfaceCreated can attach a player that already exists.
        surfaceView.getHolder().addCallback(this);
        // The controller must exist before startPlayback, which binds it to the new player.
        playerControls = new KeyAwareMediaController(this);
        playerControls.setAnchorView(surfaceView);
        // The confirm dialog appears only when no local file exists and the phone is off Wi-Fi.
        // Otherwise playback starts at once, and cancelling the dialog finishes the activity.
        if (TextUtils.isEmpty(localUrl) && !NetworkUtils.isWifiAvailable(this.getApplicationContext())) {
            errorDialogBuilder.setMessage(getString(R.string.net_2_3g));
            errorDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> startPlayback(true));
            errorDialogBuilder.create().show();
        } else {
            startPlayback(true);
        }
    }

    private void playNextVideo() {
        // play modes: 0 random, 1 continuous, 2 single repeat
        if (playMode != 2) {
            if (playMode == 0) {
                int size = playlist.size();
                int newPosition = 0;
                Random random = new Random();
                // With size 3 and playPosition 1, draws repeat until 0 or 2 comes up; a one-entry
                // list gets 0 without drawing.
                if (size > 1) {
                    do {
                        //生成随机数
                        newPosition = random.nextInt(size);
                        //产生的随机数如果与上一个相同重新产生
                    } while (newPosition == playPosition);
                }
                playPosition = newPosition;
            } else if (playMode == 1) {
                // Post-increment compares the old index with the last one: size 4 at index 3
                // becomes 4 and is reset to 0, while index 1 becomes 2.
                if (playPosition++ == (playlist.size() - 1)) {
                    playPosition = 0;
                }
            }
            long videoId = -1;
            try {
                videoId = Long.parseLong(playlist.get(playPosition).getVideo_id());
            } catch (Exception ex) {
            }
            videoModel = VideoQueries.findVideo(videoId, getApplicationContext());
            videoStatus = VideoQueries.findOrCreateStatus(videoModel);
            // Type 6 videos are handed to MD360PlayerActivity with the playlist, index and mode,
            // and this method returns without restarting playback here.
            if (videoModel.getType() == 6) {
                MD360PlayerActivity.startVideo(this, null, null, playlist, playPosition, playMode);
                return;
            }
            //设置视频方向
            applyOrientation(videoModel);
            streamUrl = MediaPaths.getVideoShareUrl(videoModel, videoStatus.getPlayType());
            localUrl = MediaPaths.findLocalPath(this.getApplicationContext(), videoModel.getTitleUpload(),
                    MediaPaths.isSpecialVideo(videoModel));
        }
        // The old player is released before a new one is built by startPlayback.
        releasePlayer();
        //再次播放一个视频
        startPlayback(true);
    }

    private void startPlayback(boolean playWhenReady) {
        // A fresh loading dialog is made for each start.
        createLoadingDialog();
        // The gesture guide shows while the preference for this video's orientation is still on.
        // The player is then built only when the guide is tapped, and the preference is turned
        // off, so each orientation's guide shows once.
        if((videoModel.getIs_horizontal() == 0 && AppPrefs.getInstance(this.getApplicationContext()).isLandscapePlay()) ||
                (videoModel.getIs_horizontal() == 1 && AppPrefs.getInstance(this.getApplicationContext()).isPortraitPlay())){
            helpView = findViewById(R.id.help_view);
            helpView.setImageResource((videoModel.getIs_horizontal() == 0) ? R.drawable.player_help_l : R.drawable.player_help_p);
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(v -> {
                loadingDialog.show();
                //关闭手势引导
                v.setVisibility(View.GONE);
                if(videoModel.getIs_horizontal() == 0){
                    AppPrefs.getInstance(this.getApplicationContext()).setLandscapePlay(false);
                }else {
                    AppPrefs.getInstance(this.getApplicationContext()).setPortraitPlay(false);
                }
                // Same sequence as the other branch: build, listen, bind the controls, prepare,
                // attach the surface, apply playWhenReady, then record history.
                player = new VideoPlayer(buildMediaSource());
                player.addListener(this);
                playerControls.setMediaPlayer(player.getPlayerControl());
                playerControls.setEnabled(true);
                player.prepare();
                player.setSurface(surfaceView.getHolder().getSurface());
                player.setPlayWhenReady(playWhenReady);

                recordPlayHistory();
            });
        }else {
            loadingDialog.show();
            player = new VideoPlayer(buildMediaSource());
            player.addListener(this);
            playerControls.setMediaPlayer(player.getPlayerControl());
            playerControls.setEnabled(true);
            player.prepare();
            player.setSurface(surfaceView.getHolder().getSurface());
            player.setPlayWhenReady(playWhenReady);

            recordPlayHistory();
        }
    }

    private void createLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中.....");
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

    private void recordPlayHistory() {
        // Play date and statistics are updated on every start, including replays from
        // playNextVideo.
        VideoQueries.updatePlayDate(videoModel.getVideoId());
        StatisticsUtil.onPlayClick(this.getApplicationContext(), videoModel.getTitle());

        // Logged-in users report their distributor type; pin level is also reported for types SA,
        // PA and SS only. Expired or guest sessions report the guest label instead.
        if(!UserPrefs.getInstance(this.getApplicationContext()).isUserExpired()){
            UserModel userModel = UserPrefs.getInstance(this.getApplicationContext()).getUserModel();
            if(null != userModel) {
                if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                    StatisticsUtil.onPlayLoginClick(this.getApplicationContext(), userModel.getDstTypeCde() + "");
                }
                if (!TextUtils.isEmpty(userModel.getPinLvlCde()) && ("SA".equals(userModel.getDstTypeCde()) || "PA".equals(userModel.getDstTypeCde()) || "SS".equals(userModel.getDstTypeCde()))) {
                    StatisticsUtil.onPlayLoginClick(this.getApplicationContext(), userModel.getPinLvlCde() + "");
                }
                if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
                    StatisticsUtil.onPlayByType(this.getApplicationContext(), userModel.getDstTypeCde(), videoModel.getTitle());
                }
            }
        } else{
            StatisticsUtil.onPlayLoginClick(this.getApplicationContext(), "游客");
        }

    }

    private ExoMediaSourceFactory buildMediaSource() {

        String userAgent = UserAgentProvider.getUserAgent(this,
                getString(com.chad.library.R.string.app_name));

        // The local path wins when non-empty; otherwise the stream URL is played.
        Uri uri = Uri.parse(TextUtils.isEmpty(localUrl) ? streamUrl : localUrl);
        return new ExoMediaSourceFactory(this, userAgent, uri);
    }

    private void releasePlayer() {
        if (player != null) {
            // Nulling the field makes repeated calls harmless and lets the null checks elsewhere
            // skip a released player.
            player.release();
            player = null;
        }
    }

    private void toggleControls() {
        if (playerControls.isShowing()) {
            playerControls.hide();
        }
        else {
            showControls();
        }
    }

    @SuppressLint("NewApi")
    private void showControls() {
        if (playerControls != null) {
            // Guards against showing the controller for a destroyed activity.
            if (isDestroyed()) {
                return;
            }
            // A timeout of 0 keeps the controls up until hide is called.
            playerControls.show(0);
        }
    }

    //屏幕方向由视频横竖属性决定
    private void applyOrientation(VideoModel videoModel) {
        // 0 requests landscape and 1 portrait; other values leave the orientation as it is. A
        // request is made only when it differs from the current one.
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
     * Keeps its own reference to the control because dispatchKeyEvent needs it; setMediaPlayer
     * must run before any key arrives.
     */
    private static final class KeyAwareMediaController extends MediaController {
        private MediaPlayerControl player;

        public KeyAwareMediaController(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(final KeyEvent event) {
            // Handle fast-forward and rewind media keys
            int keyCode = event.getKeyCode();
            // Each key-down seeks 5000 ms forward or back and shows the controls; the matching
            // key-up is also consumed.
            if (player.canSeekForward() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    player.seekTo(player.getCurrentPosition() + 5000); // milliseconds
                    show();
                }
                return true;
            }
            else if (player.canSeekBackward() && keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    player.seekTo(player.getCurrentPosition() - 5000); // milliseconds
                    show();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void setMediaPlayer(MediaController.MediaPlayerControl player) {
            super.setMediaPlayer(player);
            this.player = player;
        }
    }

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    public void showProgressOverlay() {
        // Every call moves the idle timestamp, which keeps a visible overlay up longer.
        lastActivityTime = System.currentTimeMillis();
        // Only the call that makes the overlay visible schedules a hide task; the Timer is reused
        // across shows.
        if (!overlayVisible && progressOverlayLayout.getVisibility() == View.GONE) {
            overlayVisible = true;
            progressOverlayLayout.setVisibility(View.VISIBLE);
            if (hideTimer == null) {
                hideTimer = new Timer();
            }
            hideTask = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer thread, so the hide is posted to the main looper.
                    // It checks every 1000 ms, so with a last adjustment at t the overlay hides at
                    // the first tick after t + 3000, up to about 4 s later.
                    if (System.currentTimeMillis() - lastActivityTime > 3000) {
                        // no activities for 3000 ms
                        new Handler(Looper.getMainLooper()).post(() -> progressOverlayLayout.setVisibility(View.GONE));
                        overlayVisible = false;
                        hideTask.cancel();
                    }
                }
            };
            hideTimer.schedule(hideTask, 0, 1000);
        }
    }

    public void adjustBrightness(float delta) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The gesture passes plus or minus 3, so each move step changes brightness by about
        // 0.0118. If the window brightness is still at its default of -1, the first step lands
        // below 0.1 and is clamped to 0.1.
        attributes.screenBrightness += (delta / 255);
        if (attributes.screenBrightness > 1) {
            attributes.screenBrightness = 1;
        } else if (attributes.screenBrightness < 0.1) {
            attributes.screenBrightness = 0.1f;
        }
        getWindow().setAttributes(attributes);
        // The bar uses a 0 to 1000 scale, so brightness 0.5 shows as 500.
        volumeBar.setMax(1000);
        volumeBar.setProgress((int) (attributes.screenBrightness * 1000));
        if (volumeIconState != 0){
            volumeIconState = 0;
            volumeIcon.setImageResource(R.drawable.brightnes);
        }
        showProgressOverlay();
    }

    private void adjustVolume(int max, int value) {
        // Flag 0 changes the music stream without showing system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,0);
        volumeBar.setMax(max);
        volumeBar.setProgress(value);
        // Volume 0 switches to the voice_no icon, and any other value to voice_off, each only on a
        // change.
        if (value == 0 && volumeIconState != 2){
            volumeIconState = 2;
            volumeIcon.setImageResource(R.drawable.voice_no);
        }else if(value != 0 && volumeIconState != 1){
            volumeIconState = 1;
            volumeIcon.setImageResource(R.drawable.voice_off);
        }
        showProgressOverlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                downTouchY = event.getY();
                lastTouchX = event.getX();
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // For a video with horizontal flag 0, the vertical span is the shorter screen side
                // and the horizontal span the longer; for any other value they are swapped.
                verticalSpan = videoModel.getIs_horizontal() == 0 ? Math.min(screenHeight,screenWidth):Math.max(screenHeight,screenWidth);
                horizontalSpan = videoModel.getIs_horizontal() == 0 ? Math.max(screenHeight,screenWidth):Math.min(screenHeight,screenWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                float touchY =event.getY();
                float touchX = event.getX();
                float changeY = lastTouchY - touchY;
                float allChangeY = downTouchY - touchY;
                float changeX = lastTouchX - touchX;
                lastTouchY = touchY;
                lastTouchX = touchX;
                // Only mostly-vertical moves adjust anything; horizontal drags are ignored.
                if(Math.abs(changeY) > Math.abs(changeX)){
                    // left half adjusts brightness, right half adjusts volume
                    if(touchX < horizontalSpan/2){
                        adjustBrightness(changeY > 0 ? 3: -3);
                    }else {
                        // Volume follows the total drag since the finger went down: with
                        // verticalSpan 1080, maxVolume 15 and a 360 px rise, change is 5.0, so
                        // startVolume 7 becomes 12, clamped to the range 0 to 15.
                        float change = allChangeY / verticalSpan * maxVolume;
                        int volume = (int) Math.min(Math.max(startVolume + change, 0), maxVolume);
                        if (change != 0) {
                            adjustVolume(maxVolume, volume);
                        }
                    }
                }
                break;
        }
        // Gestures never consume the event, so the default activity handling still runs.
        return super.onTouchEvent(event);
    }
}
