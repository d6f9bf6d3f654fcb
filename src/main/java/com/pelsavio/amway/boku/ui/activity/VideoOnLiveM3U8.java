/*
 * Plays a live stream in a full-screen Android activity, using the web URL of a locally stored
 * video record, with a seek bar, a play/pause toggle and a control bar that hides itself. onCreate
 * first asks the music service to stop. An expired user is then sent to log in, and the activity
 * finishes. Otherwise onCreate runs initViews, loadVideo, initListeners and startPlayback in that
 * order, because each later step uses views or the model set by an earlier one. One Handler runs
 * two self-rescheduling messages that share isSeeking and lastInteractionTime: a seek-bar refresh
 * and a hide-controls check. Start and end of viewing are reported as GET requests to a statistics
 * endpoint, and watch time is reported on destroy.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.calneren.android.utils.network.NetworkUtils;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;
import com.player.PlayFramelayout;
import com.player.PlayerListenerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoOnLiveM3U8 extends Activity {
    private SeekBar seekBar;
    private LinearLayout controlLayout;
    private TextView durationText;
    private TextView positionText;
    private CheckBox playToggle;
    private ImageView imageView;

    private PlayFramelayout videoPlayer;
    private ProgressDialog progressDialog;
    private VideoModel videoModel;
    private String videoUrl;
    /**
     * Prefix of both statistic URLs.
     */
    private final String  apiBaseUrl  = ApiConstants.serverHost;//服务器地址
    /**
     * Delay in milliseconds between seek-bar refreshes done by message 0x001.
     */
    private int progressIntervalMs = 1000;//进度同步间隔
    /**
     * True while the user drags the thumb; it blocks progress and buffering updates so they don't
     * move the thumb, and it defers hiding the controls.
     */
    boolean isSeeking = false;
    //event handler==============================================
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Refresh tick, first queued by onPrepared; it re-queues itself, so it keeps
                // running until onCompletion or onDestroy removes it.
                case 0x001:
                    if (!isSeeking) {
                        seekBar.setMax((int) videoPlayer.getDuration());
                        seekBar.setProgress((int) videoPlayer.getCurrentPosition());
                    }
                    progressHandler.sendEmptyMessageDelayed(0x001,progressIntervalMs);
                    break;
                // Hide check. If the last interaction was 1000 ms ago, it re-checks after 1000 +
                // 2000 = 3000 ms; at that point 4000 ms have passed, so the next wait is 6000 ms,
                // and at 10000 ms the bar hides.
                case 0x002:
                    if (System.currentTimeMillis() - lastInteractionTime < 5000)
                        progressHandler.sendEmptyMessageDelayed(0x002,(System.currentTimeMillis() - lastInteractionTime) + 2000);
                    else {
                        // While dragging, it retries every 2 s instead of hiding the bar under the
                        // user's finger.
                        if (isSeeking)
                            progressHandler.sendEmptyMessageDelayed(0x002,2000);
                        else
                            controlLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private String videoId;
    /**
     * Zero means no watch-time report in onDestroy; the expired-user path sets it to zero.
     */
    private long startTime;

    /**
     * Needs initViews to have run first, since every listener here dereferences the view fields.
     */
    private void initListeners() {
        // A click on the control bar counts as interaction and pushes back the hide check.
        controlLayout.setOnClickListener(v -> {
            lastInteractionTime = System.currentTimeMillis();
        });

        videoPlayer.setListener(new PlayerListenerAdapter() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                // Zero percent and updates during a drag are ignored.
                if(percent==0){
                    return;
                }
                if(isSeeking){
                    return;
                }
                // 90 % or more is shown as fully buffered. With a 60000 ms duration and 50 %,
                // secondary progress is 30000.
                if (percent >= 90) {
                    percent = 100;
                }
                seekBar.setSecondaryProgress((int) ((videoPlayer.getDuration() * (percent / 100.0))));
            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Stops the refresh tick once playback ends, leaving the seek bar at its last
                // value.
                progressHandler.removeMessages(0x001);
            }

            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Any player error shows a toast, closes the loading dialog and ends the activity.
                ToastUtil.showToast(getApplicationContext(), getString(R.string.video_play_fail));
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // First sync of the seek bar; the refresh loop starts one second later, and the
                // loading dialog opened by startPlayback closes here.
                seekBar.setMax((int) iMediaPlayer.getDuration());
                seekBar.setProgress((int) iMediaPlayer.getCurrentPosition());
                progressHandler.sendEmptyMessageDelayed(0x001,1000);
                progressDialog.dismiss();
            }

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {

            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both user drags and handler updates, so the labels follow either
                // source.
                durationText.setText(formatTime(videoPlayer.getDuration()));
                positionText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing keeps the position from advancing while the thumb is held.
                isSeeking = true;
                videoPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released thumb position, then resumes playback.
                isSeeking = false;
                videoPlayer.seekTo(seekBar.getProgress());
                videoPlayer.start();
            }
        });


        // Checked means playing. Toggling also counts as interaction for the hide check.
        playToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            lastInteractionTime = System.currentTimeMillis();
            if (isChecked) {
                videoPlayer.start();
            } else {
                videoPlayer.pause();
            }
        });
    }

    /**
     * Set when the controls are shown, clicked or toggled; read by the hide check.
     */
    private long lastInteractionTime = 0;


    /**
     * 发送统计信息
     *
     * @param url
     */
    private void sendStatistic(String url) {
        // Nothing is sent without a network; the response and any error are ignored.
        if (!NetworkUtils.isNetworkAvailable(this)) return;
        RequestHelper.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String o) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Sent as p_id in both the start and end statistic URLs.
     */
    private String parentId = "";

    //initialize=============================================
    //initialize views
    private void initViews() {
        setContentView(R.layout.video_line_m3u8);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        controlLayout = (LinearLayout) findViewById(R.id.control_layout);
        durationText = (TextView) findViewById(R.id.video_duration_tv);
        positionText = (TextView) findViewById(R.id.video_currentPosition_tv);
        playToggle = (CheckBox) findViewById(R.id.play_btn);
        imageView = (ImageView) findViewById(R.id.imgView);
        videoPlayer = (PlayFramelayout) findViewById(R.id.surface_view);

        // ACTION_DOWN toggles the controls. Returning false leaves the touch to the player's own
        // handling.
        videoPlayer.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_DOWN){
                toggleControls();
            }
            return false;
        });
    }

    //reads the video id from the intent, reports the start of viewing and looks up the video
    private void loadVideo() {
        // Long.parseLong throws NumberFormatException if the extra is absent or not numeric, but
        // the start statistic has already been sent by then.
        videoId = getIntent().getStringExtra("videoId");
        // type=1 marks the start of viewing; onDestroy sends type=-1 for the end.
        String url = apiBaseUrl + "/boku_statistic/index.php/api/live_ststc?type=" + 1 + "&p_id=" + parentId + "&v_id=" + videoId;
        sendStatistic(url);
        // Later read by startPlayback for the URL and by onDestroy for the watch-time report.
        videoModel = VideoQueries.findVideo(Long.parseLong(videoId), getApplicationContext());
    }

    private void showLoadingDialog() {
        // The dialog is not cancelable; its key listener consumes every key, and Back only
        // dismisses the dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中.....");
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            return true;
        });
        progressDialog.show();
    }

    private void startPlayback() {
        showLoadingDialog();
        videoUrl = videoModel.getWebUrl();
        // Only a non-empty URL that does not contain "html" is passed to the player; for other
        // URLs no path is set here.
        if (videoUrl == null || videoUrl.length() <= 0) {
        } else {
            if (videoUrl.contains("html")) {
            } else {
                System.out.println("videourl != null " + " " + videoUrl);
                // Loading proceeds in the player; onPrepared or onError closes the dialog later.
                videoPlayer.setVideoPath(videoUrl);
            }
        }
    }

    /**
     * Reached through onKeyDown on Back. Confirming finishes the activity; cancelling only closes
     * the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder serviceDialog = new AlertDialog.Builder(this);
        serviceDialog.setMessage("确认要退出直播吗？");
        serviceDialog.setPositiveButton("确认",
                (dialog, which) -> {
                    dialog.dismiss();
                    VideoOnLiveM3U8.this.finish();
                });
        serviceDialog.setNegativeButton("取消",
                (dialog, which) -> dialog.dismiss());
        serviceDialog.show();
    }

    //functions==============================================
    private void toggleControls() {
        // Showing the bar stamps an interaction and queues a hide check 5 s later.
        if (controlLayout.getVisibility() == View.VISIBLE)
            controlLayout.setVisibility(View.GONE);
        else {
            controlLayout.setVisibility(View.VISIBLE);
            lastInteractionTime = System.currentTimeMillis();
            progressHandler.sendEmptyMessageDelayed(0x002,5000);
        }
    }

    // formats timestamp to HH:MM:SS
    public String formatTime(long timeMs) {
        // Using UTC makes the millisecond value format as elapsed time: 3725000 ms gives 01:02:05.
        // Values of 24 hours or more wrap around, because HH is hour of day.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(timeMs);
    }

    @Override
    public void onBackPressed() {
        // Stops the player before the default back handling finishes the activity.
        videoPlayer.stop();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BusHolder.getBus().register(this);
        // Tells the music service to stop, so background music does not play over the stream.
        Intent intent1 = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent1.setPackage(this.getPackageName());
        intent1.putExtra("play_status", MusicService.PlayCommand.STOP);
        startService(intent1);
        // An expired user gets a non-cancelable prompt; both buttons zero startTime and finish
        // without building the player.
        boolean isUserExpired = UserPrefs.getInstance(getApplicationContext()).isUserExpired();
        if (isUserExpired) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("亲，登录后才能观看直播影片哦！")
                    .setPositiveButton("确定", (dialog, which) -> {
                VideoOnLiveM3U8.this.startActivity(new Intent(VideoOnLiveM3U8.this, LoginActivity.class));
                startTime = 0;
                VideoOnLiveM3U8.this.finish();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
                startTime = 0;
                VideoOnLiveM3U8.this.finish();
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
        } else {
            // Viewing time is counted from here, before the views and playback are set up.
            startTime = System.currentTimeMillis();
            initViews();
            loadVideo();
            initListeners();
            startPlayback();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending refresh and hide messages so the handler does not touch views after
        // destruction.
        progressHandler.removeCallbacksAndMessages(null);
        // the player is only set up for logged-in users
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        String url = apiBaseUrl + "/boku_statistic/index.php/api/live_ststc?type=" + -1 + "&p_id=" + parentId + "&v_id=" + videoId;
        sendStatistic(url);
        // Elapsed viewing time in milliseconds, cast to int, reported only when playback was set
        // up.
        if(startTime!=0){
            PlayProgressUtil.reportOnlineClick(getApplicationContext(), videoModel,(int)(System.currentTimeMillis()-startTime));
        }
        BusHolder.getBus().unregister(this);
    }
    //events================================================

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation instead of leaving at once, and returning true consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Ends the analytics session for this screen and closes a loading dialog that is still
        // showing, before the activity goes to the background.
        MobclickAgent.onPause(this);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }


}
