/*
 * Drives an audio "listen" mode for a video detail screen by sending commands to MusicService and
 * redrawing its controls from the status broadcasts the service sends back. Each command is an
 * explicit-package intent to the MusicService_Bind action, carrying a play_status command, the
 * video id and statusModel's play type. Replies arrive through MediaPlayerBroadCastReceiver,
 * registered in onCreate, which drops any broadcast for another video and then updates the
 * progress box, seek bar, time labels, buffering indicator and listen button. The listen button's
 * selected state stands for "playing" and is toggled both by taps and by broadcasts. animHandler
 * animates the button icon, replays a tap after a resume, and dismisses the resume dialog;
 * onDestroy clears its queue and unregisters both receivers.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway_boku.R;

import java.io.Serializable;
import java.util.List;

/**
 * Subclasses must set videoModel and statusModel before bindViewsAndCheck, togglePlayback or any
 * broadcast runs, because every command and the receiver's video filter read them.
 */
public abstract class AudioActivity extends BaseSwipeBackActivity {
    /**
     * Unselects the button at once and sends PAUSE tagged with video id 0 and the current play
     * type; the icon animation is not stopped here, only by a -112 message posted elsewhere.
     */
    public void pausePlayback() {
        listenButton.setSelected(false);
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(this.getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.PAUSE);
        intent.putExtra("video_id", 0);
        intent.putExtra("music_type", this.statusModel.getPlayType());
        this.getApplicationContext().startService(intent);
    }

    /**
     * Handles three message codes: -113 replays a tap on the listen button, -112 stops the icon
     * animation, and -111 shows the next animation frame and schedules the one after it.
     */
    protected Handler animHandler = new Handler() {
        // Frame counter kept between messages; only resetAnimation sets it back to 0, so a
        // restarted animation begins again at the first frame.
        int frame = 0;

        // Removing the pending message first stops the self-repost chain; the icon then goes back
        // to play_icon.
        public void resetAnimation(int msg) {
            this.removeMessages(msg);
            frame = 0;
            listenButton.setBackgroundResource(R.drawable.play_icon);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int time = 600;
            switch (message.what) {
                case -113: {
                    listenButton.performClick();
                    break;
                }
                case -112: {
                    resetAnimation(-111);
                    break;
                }
                case -111: {
                    // Frames cycle in steps of three: frame 1 shows audio2, 2 shows audio3, 3
                    // shows audio4, then 4 shows audio2 again.
                    frame++;
                    if (frame % 3 == 0) {
                        listenButton.setBackgroundResource(R.drawable.audio4);
                    } else if (frame % 3 == 2) {
                        listenButton.setBackgroundResource(R.drawable.audio3);
                    } else {
                        listenButton.setBackgroundResource(R.drawable.audio2);
                    }

                    // Re-posts itself every 600 ms, so the animation runs until a -112 message
                    // or the screen's destruction removes it.
                    AudioActivity.this.animHandler.sendEmptyMessageDelayed(-111, ((long) time));
                    break;
                }

            }
        }
    };
    // VideoDetailActivity sends its -112 reset to this same handler as uiHandler.
    protected Handler uiHandler = animHandler;
    /**
     * False while the user drags the seek bar, so PLAYING and PAUSE broadcasts do not move the
     * thumb or overwrite the time text under the finger.
     */
    protected boolean progressUpdateEnabled;
    protected ImageButton listenButton;
    // VideoDetailActivity reaches the listen button as playBtn.
    protected ImageButton playBtn;
    protected TextView currTimeText;
    protected TextView totalTimeText;
    protected SeekBar progressSeekBar;
    protected ImageButton detailPlayButton;
    protected LinearLayout cacheProBox;
    protected RelativeLayout audioProBox;
    private FinishReceiver finishReceiver;
    protected MediaPlayerBroadCastReceiver mediaPlayerReceiver;
    /**
     * Last positive totalPo reported by the service, in the same units as currPo; it is a divisor,
     * so every use checks it is above 0.
     */
    protected int durationSeconds;
    protected ImageButton backButton;
    protected VideoModel videoModel;
    protected VideoStatusModel statusModel;
    /**
     * Resume position from the launching intent; nonzero makes onStart replay a tap and makes the
     * first PLAYING broadcast show the resume hint, after which it is set to 0.
     */
    private int playDuration = 0;
    /**
     * currPo divided by 1000, updated only on PLAYING broadcasts; the buffer check treats a value
     * under 1 as "nothing played yet".
     */
    private int playedSeconds;

    /**
     * Shows a centred, undimmed dialog offering to replay from the start; it closes through its
     * own button, after the replay command, or by itself after 5 seconds.
     */
    private void showResumeHint(int pos) {
        final Dialog dialog = new Dialog(this);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_play_record_hint, null);
        View closeBtn = view.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        View replay = view.findViewById(R.id.re_play_btn);
        replay.setOnClickListener((v) -> {
            Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
            intent.setPackage(this.getPackageName());
            intent.putExtra("play_status", MusicService.PlayCommand.SEEKTO);
            // Replay is a SEEKTO to position 1 for this video rather than a new PLAY command.
            intent.putExtra("seek_to", 1);
            intent.putExtra("video_id", this.videoModel.getVideoId());
            intent.putExtra("music_type", statusModel.getPlayType());
            this.getApplicationContext().startService(intent);

            // Dismissing a dialog while the activity is finishing is skipped.
            if (!isFinishing()) {
                dialog.dismiss();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title_tv);
        title.setText("上次观看至 " + TimeFormatUtil.formatDuration(pos));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // The dim flag is cleared so the screen behind stays fully visible.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // With centre gravity, a y offset of -100 raises the dialog 100 pixels above the middle.
        lp.y = -100;
        window.setAttributes(lp);
        dialog.show();


        // Dismisses the dialog 5 seconds later on the UI thread; onDestroy removes the pending
        // dismiss with the handler's other messages.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, 5 * 1000);

    }

    @Override
    protected void initFromIntent() {
        // Progress updates start enabled; a missing play_duration extra gives 0, which means no
        // resume.
        progressUpdateEnabled = true;
        playDuration = getIntent().getIntExtra("play_duration", 0);
    }

    /**
     * videoModel and statusModel must already be set before this runs. The CHECK command at the
     * end uses both, so the service can report the current state for this video.
     */
    @Override
    protected void bindViewsAndCheck() {
        audioProBox = (RelativeLayout) findViewById(R.id.audio_pro_box);
        currTimeText = (TextView) findViewById(R.id.curr_time_text);
        totalTimeText = (TextView) findViewById(R.id.total_time_text);
        progressSeekBar = (SeekBar) findViewById(R.id.audio_pro_seekbar);

        detailPlayButton = (ImageButton) findViewById(R.id.detail_play_btn);

        // The same button object is stored under both names so subclasses can use either.
        playBtn = listenButton = (ImageButton) findViewById(R.id.video_listen_btn);

        cacheProBox = (LinearLayout) findViewById(R.id.cache_pro_box);
        backButton = (ImageButton) findViewById(R.id.back_btn_xwz);

        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(this.getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.CHECK);
        intent.putExtra("video_id", this.videoModel.getVideoId());
        intent.putExtra("music_type", statusModel.getPlayType());
        this.getApplicationContext().startService(intent);
    }

    @Override
    protected void bindListeners() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last target computed in onProgressChanged, kept between callbacks so
            // onStopTrackingTouch can send it.
            int seekOffset = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (durationSeconds > 0) {
                    // The bar runs 0 to 100, so progress 40 with durationSeconds 250000 gives
                    // seekOffset 100000; while durationSeconds is 0 the old offset is kept.
                    seekOffset = progress * durationSeconds / 100;
                    currTimeText.setText(TimeFormatUtil.formatDuration(seekOffset));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops broadcasts from moving the bar until the drag ends.
                progressUpdateEnabled = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressUpdateEnabled = true;

                // A drag that ends at offset 0 sends no seek.
                if (seekOffset > 0) {
                    Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
                    intent.setPackage(getPackageName());
                    intent.putExtra("play_status", MusicService.PlayCommand.SEEKTO);
                    intent.putExtra("seek_to", seekOffset);
                    intent.putExtra("video_id", videoModel.getVideoId());
                    intent.putExtra("music_type", statusModel.getPlayType());
                    getApplicationContext().startService(intent);
                }
            }
        });

        listenButton.setOnClickListener((v) -> {
            togglePlayback();
        });

        backButton.setOnClickListener((v) -> {
            finish();
        });
    }

    /**
     * Reads the button's selected state as the current play state: unselected sends PLAY with the
     * source and queue, selected sends PAUSE for this video.
     */
    public void togglePlayback() {
        Intent intent;
        if (!listenButton.isSelected()) {
            listenButton.setSelected(true);
            intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
            intent.setPackage(this.getPackageName());
            intent.putExtra("play_status", MusicService.PlayCommand.PLAY);

            // Looks for a local file with the flag true first, then with false.
            String musicPath = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), true);
            if (TextUtils.isEmpty(musicPath)) {
                musicPath = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), false);
            }
            // The local file is used only when one was found and the download status is -1L; then
            // buffering is not expected, so the cache indicator is hidden.
            if ((!TextUtils.isEmpty(musicPath)) && statusModel.getDownloadStatus() == -1L) {
                intent.putExtra("music_url", musicPath);

                cacheProBox.setVisibility(View.INVISIBLE);
            } else {
                // Otherwise the service streams from the URL built by getVideoShareUrl with index
                // 0.
                intent.putExtra("music_url", MediaPaths.getVideoShareUrl(videoModel, 0));
            }

            intent.putExtra("music_title", videoModel.getTitle());
            intent.putExtra("video_id", videoModel.getVideoId());
            intent.putExtra("music_type", statusModel.getPlayType());
            intent.putExtra("play_duration", playDuration);
            // The topic list is always queried but passed only for special videos; for others the
            // extra is null.
            List<VideoModel> videos = VideoQueries.findVideosByTopic(videoModel.gettId(), getApplicationContext());
            if (!MediaPaths.isSpecialVideo(videoModel)) {
                videos = null;
            }
            intent.putExtra("video_list", (Serializable) videos);
        } else {
            listenButton.setSelected(false);
            intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
            intent.setPackage(this.getPackageName());
            intent.putExtra("play_status", MusicService.PlayCommand.PAUSE);
            intent.putExtra("video_id", this.videoModel.getVideoId());
            intent.putExtra("music_type", statusModel.getPlayType());
        }
        // One startService call sends whichever command the branch built.
        this.getApplicationContext().startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each receiver is created once and registered here; onDestroy unregisters both.
        if (finishReceiver == null) {
            finishReceiver = new FinishReceiver();
        }
        IntentFilter intentFilterFinish = new IntentFilter();
        // The action includes the package name, so only broadcasts built with it close this
        // screen.
        intentFilterFinish.addAction("finish_intent_filter" + this.getPackageName());
        this.registerReceiver(finishReceiver, intentFilterFinish);

        if (mediaPlayerReceiver == null) {
            mediaPlayerReceiver = new MediaPlayerBroadCastReceiver();
        }
        // The status action is prefixed with the package name, matching the form MusicService
        // broadcasts with.
        IntentFilter mediaPlayerFilter = new IntentFilter(this.getPackageName()
                + "com.pelsavio.amway.boku.ui.service.MusicService_Boardcast");
        this.registerReceiver(mediaPlayerReceiver, mediaPlayerFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued message and callback ends the animation chain, a pending replayed
        // tap and the resume dialog's pending auto-dismiss.
        animHandler.removeCallbacksAndMessages(null);

        // Exceptions from unregistering, such as for a receiver that is not registered, are
        // ignored so the rest of teardown still runs.
        try {
            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
        }

        try {
            if (mediaPlayerReceiver != null) {
                unregisterReceiver(mediaPlayerReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible; while a resume is still pending, a
        // tap is replayed 500 ms later to start playback.
        if (playDuration != 0) {
            animHandler.sendEmptyMessageDelayed(-113, 500);
        }
    }

    final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because the receiver only finishes for the
            // package-specific finish action.
            if (intent.getAction().equals("finish_intent_filter" + getPackageName())) {
                AudioActivity.this.finish();
            }
        }
    }

    public class MediaPlayerBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ignore broadcasts for other videos
            if (videoModel.getVideoId() != intent.getIntExtra("video_id", 0)) {
                return;
            }

            // A broadcast without a service_status extra is ignored.
            MusicService.ReceiverStatus status = (MusicService.ReceiverStatus) intent.getSerializableExtra("service_status");
            if (status == null) {
                return;
            }

            int progress;
            if (status == MusicService.ReceiverStatus.RECEIVER_PLAYING) {
                // The resume hint appears once: playDuration is copied and cleared before the
                // dialog opens.
                if (playDuration != 0) {
                    int showPlayDuration = playDuration;
                    playDuration = 0;
                    showResumeHint(showPlayDuration);
                }

                // The box is GONE only after completion or an error, so playback that starts again
                // restarts the animation and reselects the button.
                if (audioProBox.getVisibility() == View.GONE) {
                    animHandler.sendEmptyMessage(-111);
                    listenButton.setSelected(true);
                    listenButton.setClickable(true);
                }

                audioProBox.setVisibility(View.VISIBLE);
                int currPo = intent.getIntExtra("currPo", 0);
                int totalPo = intent.getIntExtra("totalPo", 0);
                // The latest total replaces the stored one whenever it is positive and different.
                if (totalPo > 0 && totalPo != durationSeconds) {
                    durationSeconds = totalPo;
                }

                if (currPo > 0 && progressUpdateEnabled) {
                    playedSeconds = currPo / 1000;
                    currTimeText.setText(TimeFormatUtil.formatDuration(currPo));
                }

                if (durationSeconds > 0) {
                    totalTimeText.setText(TimeFormatUtil.formatDuration(durationSeconds));
                }

                if (durationSeconds > 0 && currPo > 0 && progressUpdateEnabled) {
                    // Example: currPo 59400 with durationSeconds 60000 gives 99, which is shown as
                    // 100 so a track near its end shows a full bar.
                    progress = currPo * 100 / durationSeconds;
                    progressSeekBar.setProgress(progress >= 99 ? 100 : progress);
                }
            } else if (status == MusicService.ReceiverStatus.RECEIVER_COMPLETION) {
                // Completion resets the controls: box hidden, bar at 0, button unselected and
                // animation stopped through -112.
                listenButton.setClickable(true);

                audioProBox.setVisibility(View.GONE);
                detailPlayButton.setVisibility(View.VISIBLE);
                progressSeekBar.setProgress(0);
                listenButton.setClickable(true);
                listenButton.setSelected(false);
                animHandler.sendEmptyMessage(-112);
            } else if (status == MusicService.ReceiverStatus.RECEIVER_ERROR) {
                // An error toasts a failure message and then resets the controls the same way
                // completion does.
                ToastUtil.showToast(getApplicationContext(), getString(R.string.audio_play_fail));

                audioProBox.setVisibility(View.GONE);
                detailPlayButton.setVisibility(View.VISIBLE);

                progressSeekBar.setProgress(0);
                listenButton.setClickable(true);
                listenButton.setSelected(false);
                animHandler.sendEmptyMessage(-112);
            } else if (status == MusicService.ReceiverStatus.RECEIVER_BUFFER_UPDATE) {
                int bufferPro = intent.getIntExtra("service_percent", 0);
                progressSeekBar.setSecondaryProgress(bufferPro);
                // The buffering indicator shows when the percent is negative, less than one second
                // has played, or the buffered part is behind the playback thumb; otherwise it is
                // hidden.
                if (bufferPro < 0 || playedSeconds < 1 || bufferPro < progressSeekBar.getProgress()) {
                    cacheProBox.setVisibility(View.VISIBLE);
                } else {
                    cacheProBox.setVisibility(View.INVISIBLE);
                }
            } else if (status == MusicService.ReceiverStatus.RECEIVER_PREPARED) {
                // PREPARED starts the animation and selects the button, then records the play date
                // and a listen statistic for this video.
                audioProBox.setVisibility(View.VISIBLE);
                detailPlayButton.setVisibility(View.VISIBLE);
                animHandler.sendEmptyMessage(-111);
                listenButton.setClickable(true);
                listenButton.setSelected(true);

                VideoQueries.updatePlayDate(videoModel.getVideoId());
                StatisticsUtil.onListenClick(getApplicationContext(), videoModel.getTitle());
            } else if (status == MusicService.ReceiverStatus.RECEIVER_BEGIN) {
                audioProBox.setVisibility(View.VISIBLE);
                detailPlayButton.setVisibility(View.VISIBLE);
                // BEGIN makes the button unclickable; PREPARED, PLAYING, RE_PLAY, PAUSE,
                // COMPLETION and ERROR each make it clickable again.
                listenButton.setClickable(false);
            } else if (status == MusicService.ReceiverStatus.RECEIVER_RE_PLAY) {
                audioProBox.setVisibility(View.VISIBLE);
                detailPlayButton.setVisibility(View.VISIBLE);
                animHandler.sendEmptyMessage(-111);
                listenButton.setClickable(true);
                listenButton.setSelected(true);
            } else if (status == MusicService.ReceiverStatus.RECEIVER_PAUSE) {
                // Times and progress are refreshed here only when the box was still hidden, so a
                // pause reported before any PLAYING broadcast still fills in the controls.
                if (audioProBox.getVisibility() == View.GONE) {
                    int currPo = intent.getIntExtra("currPo", 0);
                    int totalPo = intent.getIntExtra("totalPo", 0);
                    if (totalPo > 0 && totalPo != durationSeconds) {
                        durationSeconds = totalPo;
                    }

                    if (currPo > 0 && progressUpdateEnabled) {
                        currTimeText.setText(TimeFormatUtil.formatDuration(currPo));
                    }

                    if (durationSeconds > 0) {
                        totalTimeText.setText(TimeFormatUtil.formatDuration(durationSeconds));
                    }

                    if (durationSeconds > 0 && currPo > 0 && progressUpdateEnabled) {
                        progress = (int) (currPo * 100 / durationSeconds);
                        progressSeekBar.setProgress(progress >= 99 ? 100 : progress);
                    }
                }

                audioProBox.setVisibility(View.VISIBLE);
                detailPlayButton.setVisibility(View.VISIBLE);
                // Pause stops the icon animation and unselects the button, so the next tap sends
                // PLAY.
                animHandler.sendEmptyMessage(-112);
                listenButton.setClickable(true);
                listenButton.setSelected(false);
            }
        }
    }
}
