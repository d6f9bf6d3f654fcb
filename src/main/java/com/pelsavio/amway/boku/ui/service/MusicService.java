/*
 * Plays one audio track at a time through a MediaPlayer, inside a foreground service driven by
 * start intents whose "play_status" extra holds a PlayCommand. onStartCommand sends each command
 * to play, pausePlayback (through handleFocusLoss), seekPlayback, broadcastCurrentStatus,
 * togglePlayback or stopPlayback. Playback then moves on through the MediaPlayer callbacks
 * onPrepared, onCompletion and onError. Each change of state is reported both as a broadcast on an
 * action built from the package name and as a PlayRequestEvent on the bus. The flags paused,
 * stopped and prepared, together with the nullable mediaPlayer field, are the shared state, and
 * stopPlayback releases and nulls a live player so the next play() builds a new one. On
 * completion, playNext sends a PLAY start intent for the next entry of the video list that came
 * with the last PLAY command.
 */
package com.pelsavio.amway.boku.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.download.DownloadManager;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.PlayRequestEvent;
import com.pelsavio.amway.boku.ui.receiver.NotificationReceiver;
import com.pelsavio.amway_boku.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;
import java.util.List;

/**
 * The service registers itself as each of the four MediaPlayer listeners in prepareMediaPlayer, so
 * every player callback lands in this class.
 */
public class MusicService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    /**
     * Commands travel as Serializable extras under "play_status". Comparing them with == still
     * works after an intent round trip, because enum deserialization returns the existing
     * constant.
     */
    public enum PlayCommand implements Serializable {
        PLAY, PAUSE, SEEKTO, CHECK, AUDIO_BTN, STOP
    }

    private Notification notification;
    private RemoteViews contentView;
    private MediaPlayer mediaPlayer;
    /**
     * Set only after pausePlayback pauses successfully, and cleared by resume.
     * broadcastCurrentStatus uses it to tell a paused player from one that is not yet playing.
     */
    private boolean paused = false;
    /**
     * Set by stopPlayback and cleared when play() creates a new player. onPrepared checks it, so a
     * prepare that finishes after a stop releases the player instead of starting it.
     */
    private boolean stopped = false;
    /**
     * play() resumes an existing player only when this is true, so a toggle while the stream is
     * still preparing does nothing.
     */
    private boolean prepared = false;
    private String musicTitle = "";
    private String musicUrl = "";
    private int musicType = 0;
    /**
     * Start offset in milliseconds from the "play_duration" extra. resume applies it once and
     * resets it to 0, so 0 means play from wherever the player starts.
     */
    private int pendingSeek = 0;

    /**
     * 0 means no video. The PLAY and PAUSE commands keep the old id when the intent's "video_id"
     * is 0 or missing.
     */
    private int currentVideoId;
    private VideoModel currentVideo;
    private VideoStatusModel videoStatus;

    // Reports the playback position every 500 ms while playing
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Position and duration are both in milliseconds, and they are sent only while the
            // player is actually playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currPosition = mediaPlayer.getCurrentPosition();
                int totalPosition = mediaPlayer.getDuration();
                // The action is the package name with the suffix appended directly, with no
                // separator. Receivers must build the same string, which is repeated wherever this
                // class broadcasts.
                Intent intent = new Intent(MusicService.this.getPackageName() + "com.pelsavio.amway.boku.ui.service.MusicService_Boardcast");
                intent.putExtra("service_status", ReceiverStatus.RECEIVER_PLAYING);
                intent.putExtra("currPo", currPosition);
                intent.putExtra("totalPo", totalPosition);
                MusicService.this.sendBroadcast(intent);

                BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_PLAYING, currentVideoId, totalPosition, currPosition));
            }
            // The message is rescheduled even when nothing is playing, so the loop outlives pauses
            // and starts reporting again on resume. Only removeMessages(1) in stopPlayback or
            // onDestroy ends it.
            progressHandler.sendEmptyMessageDelayed(1, 500);
        }
    };

    /**
     * Status-only broadcasts carry a buffer percent of 0.
     */
    private void broadcastStatus(ReceiverStatus status) {
        broadcastStatus(status, 0);
    }

    private void broadcastStatus(ReceiverStatus status, int bufferPercent) {
        Intent intent = new Intent(getPackageName() + "com.pelsavio.amway.boku.ui.service.MusicService_Boardcast");
        intent.putExtra("service_status", status);
        intent.putExtra("service_percent", bufferPercent);
        this.sendBroadcast(intent);
    }

    /**
     * Every broadcast from this service, progress ticks included, passes through here and gains
     * "video_id", so receivers can ignore updates for other videos.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        intent.putExtra("video_id", currentVideoId);
        super.sendBroadcast(intent);
    }

    /**
     * Answers a CHECK command. With no player, the service stops itself instead of replying. A
     * playing player reports RECEIVER_PLAYING with its positions. A paused player reports
     * RECEIVER_PAUSE with its positions. A player that is neither playing nor paused reports
     * RECEIVER_BEGIN, the same status play() sends before preparing.
     */
    public void broadcastCurrentStatus() {
        if (mediaPlayer == null) {
            stopSelf();
        } else {
            if (mediaPlayer.isPlaying()) {
                int currPosition = mediaPlayer.getCurrentPosition();
                int totalPosition = mediaPlayer.getDuration();
                Intent intent = new Intent(getPackageName() + "com.pelsavio.amway.boku.ui.service.MusicService_Boardcast");
                intent.putExtra("service_status", ReceiverStatus.RECEIVER_PLAYING);
                intent.putExtra("currPo", currPosition);
                intent.putExtra("totalPo", totalPosition);
                this.sendBroadcast(intent);
            } else {
                if (!paused) {
                    broadcastStatus(ReceiverStatus.RECEIVER_BEGIN);
                } else {
                    int currPosition = mediaPlayer.getCurrentPosition();
                    int totalPosition = mediaPlayer.getDuration();
                    Intent intent = new Intent(getPackageName() + "com.pelsavio.amway.boku.ui.service.MusicService_Boardcast");
                    intent.putExtra("service_status", ReceiverStatus.RECEIVER_PAUSE);
                    intent.putExtra("currPo", currPosition);
                    intent.putExtra("totalPo", totalPosition);
                    this.sendBroadcast(intent);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is controlled only through start intents.
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The MediaPlayer buffering percent is forwarded as "service_percent".
        broadcastStatus(ReceiverStatus.RECEIVER_BUFFER_UPDATE, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When a special video finishes, its saved resume id and position are reset to 0, so the
        // next play starts from the beginning.
        if (MediaPaths.isSpecialVideo(currentVideo)){
            AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0,  0, getApplicationContext());
        }
        // The MediaPlayer has moved to the Completed State, We stop the
        // Service
        stopPlayback();
        broadcastStatus(ReceiverStatus.RECEIVER_COMPLETION);
        BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_COMPLETION, currentVideoId, 0));

        // Stopping is requested before playNext. playNext's startService call then delivers the
        // next PLAY command as a new start request.
        stopSelf();
        playNext();
    }

    /**
     * Each call builds a new player. Any previous one must already be released through
     * stopPlayback, or it is leaked. Preparation is asynchronous and ends in onPrepared or
     * onError. A failure to start preparing releases the player and is reported as an error.
     */
    private void prepareMediaPlayer(String url) {
        try {
            mediaPlayer = new MediaPlayer();
            // Set player properties
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // reset() puts the new player in the Idle state that setDataSource requires.
            mediaPlayer.reset();

            mediaPlayer.setDataSource(url);

            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Reports the failure through the same stop-and-broadcast path as a player error.
            // stopPlayback then finds mediaPlayer null, so it reports no position.
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The playlist from the last PLAY intent, with playlistIndex marking the current entry. When
     * it is null, playNext does nothing.
     */
    private List<VideoModel> videoList;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundChannel(){
        String CHANNEL_ONE_ID = "id";
        String CHANNEL_ONE_NAME ="name";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(getApplicationContext(),CHANNEL_ONE_ID)
                .build();
        startForeground(3, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
        Notification notification =new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

        startForeground(0,notification);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundChannel();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts this sticky service; there is no command to
        // run.
        if (intent == null) {
            return START_STICKY;
        }

        phoneListener = new CallStateListener();

        // Called only to create the download manager; the returned instance is not kept.
        DownloadManager.getInstance(getApplicationContext());
        PlayCommand command = (PlayCommand) intent.getSerializableExtra("play_status");
        if (command == null) {
            return START_STICKY;
        }

        if (command == PlayCommand.PLAY) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int audioMode = audioManager.getMode();
            // Asks for transient music focus. From then on, audioFocusListener pauses playback on
            // any loss of focus.
            int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // A different id stops and releases the current player so play() builds a new one for
            // the new URL. For example, with video 42 playing and an intent whose id is 0, the
            // player is stopped, the id stays 42, and playback starts over from the intent's URL.
            if (currentVideoId != intent.getIntExtra("video_id", 0)) {
                stopPlayback();// stop current and start a new one
            }

            currentVideoId = intent.getIntExtra("video_id", 0) == 0 ? currentVideoId : intent.getIntExtra("video_id", 0);
            currentVideo = VideoQueries.findVideo(currentVideoId, getApplicationContext());
            musicUrl = intent.getStringExtra("music_url");
            musicTitle = intent.getStringExtra("music_title");
            musicType = intent.getIntExtra("music_type", 0);
            pendingSeek = intent.getIntExtra("play_duration", 0);
            videoList = (List<VideoModel>) intent.getSerializableExtra("video_list");
            // Finds the current video in the list. If it is absent, playlistIndex keeps its
            // previous value.
            for (int i = 0; videoList != null && i < videoList.size(); ++i) {
                if (currentVideoId == videoList.get(i).getVideoId()) {
                    playlistIndex = i;
                    break;
                }
            }

            // An id of 0 means there is nothing to play, so no event is posted and play() is not
            // called.
            if (currentVideoId != 0) {
                BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_PLAY, currentVideoId, 0));
                play();
                // The saved resume point is cleared after play() starts, because pendingSeek
                // already carries the start offset.
                if (MediaPaths.isSpecialVideo(currentVideo)){
                    AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0,  0, getApplicationContext());
                }
            }
        } else if (command == MusicService.PlayCommand.PAUSE) {
            showPlayIcon = false;
            // PAUSE pauses only a player that is actually playing. A pause that arrives during
            // preparation is still broadcast but changes nothing.
            currentVideoId = intent.getIntExtra("video_id", 0) == 0 ? currentVideoId : intent.getIntExtra("video_id", 0);
            handleFocusLoss();
        } else if (command == PlayCommand.SEEKTO) {
            // Unlike PLAY, the id is taken from the extra even when it is 0. The seek itself
            // applies only while the player is playing.
            currentVideoId = intent.getIntExtra("video_id", 0);
            seekPlayback(intent.getIntExtra("seek_to", 0));
        } else if (command == PlayCommand.CHECK) {
            // A check about another video sends no reply. The service stops only if it has no
            // player.
            if (currentVideoId != intent.getIntExtra("video_id", 0)) {
                if (mediaPlayer == null)
                    stopSelf();
                return START_STICKY;
            }
            broadcastCurrentStatus();
        } else if (command == MusicService.PlayCommand.AUDIO_BTN) {
            // AUDIO_BTN is sent by the notification's play/pause button, which initNotification
            // wires up. It asks for focus again before toggling.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int audioMode = audioManager.getMode();
            int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            togglePlayback();
        } else if (command == PlayCommand.STOP) {
            // For a special video, the id and current position are saved as the resume point, but
            // only while it is playing. A paused special video keeps the point saved by
            // pausePlayback.
            if (MediaPaths.isSpecialVideo(currentVideo)){
                if (mediaPlayer != null && mediaPlayer.isPlaying()){
                    AppPrefs.getInstance(getApplicationContext()).setPlayInfo(currentVideoId, mediaPlayer.getCurrentPosition(), getApplicationContext());
                }
            }
            stopPlayback();
            // stopSelf(startId) stops the service only if no newer start request has arrived.
            stopSelf(startId);
        }

        // On Android O and later, foreground status is asserted again after every command.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundChannel();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the progress loop, gives up audio focus, and removes the foreground notification.
        super.onDestroy();
        progressHandler.removeMessages(1);
        phoneListener = null;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        stopForeground(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // The MediaPlayer has moved to the Error State, We stop and release the
        // Player
        stopPlayback();

        broadcastStatus(ReceiverStatus.RECEIVER_ERROR);
        BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_ERROR, currentVideoId, 0));

        stopSelf();

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // A stream that finishes preparing after a stop is released instead of started.
        // RECEIVER_PREPARED and the notification are still sent in both branches.
        if (stopped) {// if streaming is prepared after service was stop we stop
            // too
            stopPlayback();
        } else {
            prepared = true;
            // resume starts playback and applies any pendingSeek from the PLAY intent.
            resume();
        }
        broadcastStatus(ReceiverStatus.RECEIVER_PREPARED);
        showNotification();
    }


    /**
     * Sent as the "service_status" extra of broadcasts and inside PlayRequestEvent on the bus.
     */
    public enum ReceiverStatus implements Serializable {
        RECEIVER_COMPLETION, RECEIVER_BUFFER_UPDATE, RECEIVER_ERROR, RECEIVER_PLAYING, RECEIVER_PREPARED, RECEIVER_BEGIN, RECEIVER_RE_PLAY, RECEIVER_PAUSE, RECEIVER_PLAY, RECEIVER_STOP
    }

    private CallStateListener phoneListener;

    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Only a playing player is paused. For special videos, the id and position are saved first as
     * the resume point. RECEIVER_PAUSE is broadcast even when nothing was paused, and if pause()
     * throws, paused stays false.
     */
    private void pausePlayback() {
        // pause it
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                if (MediaPaths.isSpecialVideo(currentVideo)) {
                    AppPrefs.getInstance(getApplicationContext()).setPlayInfo(currentVideoId,  mediaPlayer.getCurrentPosition(), getApplicationContext());
                }
                BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_PAUSE, currentVideoId, mediaPlayer.getCurrentPosition()));

                mediaPlayer.pause();
                paused = true;
            } catch (Exception e1) {
            }
        }

        refreshNotificationIcon();

        broadcastStatus(ReceiverStatus.RECEIVER_PAUSE);
    }

    /**
     * Reports the last position before the player is released, since the position cannot be read
     * afterwards. Both branches make the same report.
     */
    private void stopPlayback() {
        if (mediaPlayer != null){
            if (MediaPaths.isSpecialVideo(currentVideo)) {
                PlayProgressUtil.reportVideoPlay(getApplicationContext(), currentVideoId, musicTitle, musicType, mediaPlayer.getCurrentPosition());
            } else {
                PlayProgressUtil.reportVideoPlay(getApplicationContext(), currentVideoId, musicTitle, musicType, mediaPlayer.getCurrentPosition());
            }
        }
        BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_STOP, currentVideoId, 0));
        progressHandler.removeMessages(1);
        stopped = true;
        // Clears the audio flag that play() sets.
        AppPrefs.getInstance(getApplicationContext()).setPlayAudio(false);
        if (notificationManager != null) {
            try {
                notificationManager.cancel(999999990);
            }catch (Throwable e){
            }
        }
        if (mediaPlayer != null) {
            try {
                // stop() throws when the player is not yet prepared. The exception is caught so
                // release() still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private NotificationManager notificationManager;

    /**
     * Builds the single notification this service reuses. The play/pause and cancel buttons use
     * request codes 0 and 1, so their PendingIntents stay distinct, and FLAG_CANCEL_CURRENT
     * replaces earlier ones with the same code. From API 16 the same RemoteViews also serve as the
     * expanded view.
     */
    private void initNotification() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // get a reference to the NotificationManager

        // Install a Notification
        notification = new Notification(R.drawable.icon_72_2x, getString(R.string.audio_tickerText), System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.defaults = Notification.DEFAULT_LIGHTS;

        if (contentView == null)
            contentView = new RemoteViews(getPackageName(), R.layout.layout_notification_audio);

        Intent intentPlayBtn = new Intent(this, MusicService.class);
        intentPlayBtn.putExtra("play_status", PlayCommand.AUDIO_BTN);
        PendingIntent pIPlayBtn = PendingIntent.getService(this, 0, intentPlayBtn, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.audio_btn, pIPlayBtn);

        Intent intentalertBtn = new Intent(this, MusicService.class);
        intentalertBtn.putExtra("play_status", PlayCommand.STOP);
        PendingIntent pIalertBtn = PendingIntent.getService(this, 1, intentalertBtn,
                PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.cancel_btn, pIalertBtn);

        notification.contentView = contentView;
        if (Build.VERSION.SDK_INT >= 16)
            notification.bigContentView = contentView;
    }

    private void showNotification() {
        // Shown after onPrepared, when playback has just started, so the button shows the pause
        // icon.
        contentView.setTextViewText(R.id.title_text, musicTitle);

        contentView.setImageViewResource(R.id.audio_btn, R.drawable.audio_pause_icon);

        Intent notificationIntent = new Intent(this, NotificationReceiver.class);
        notificationIntent.putExtra("videoId", currentVideoId);
        // Tapping the notification broadcasts to NotificationReceiver with the current video id.
        // FLAG_UPDATE_CURRENT keeps request code 2 but refreshes that extra each time.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 2, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;

        notificationManager.notify(999999990, notification);
    }

    /**
     * The icon changes before the action. A pause posts two RECEIVER_PAUSE events, since
     * pausePlayback also posts one with the position. Play with no player rebuilds the player from
     * musicUrl.
     */
    private void togglePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            showPlayIcon = false;
            contentView.setImageViewResource(R.id.audio_btn, R.drawable.audio_play_icon);
            notificationManager.notify(999999990, notification);
            pausePlayback();

            BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_PAUSE, currentVideoId, 0));
        } else {
            contentView.setImageViewResource(R.id.audio_btn, R.drawable.audio_pause_icon);
            notificationManager.notify(999999990, notification);
            play();

            BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_PLAY, currentVideoId, 0));
        }
    }

    /**
     * Matches the button icon to the player's real state. With no player, the notification is
     * cancelled.
     */
    private void refreshNotificationIcon() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            contentView.setImageViewResource(R.id.audio_btn, R.drawable.audio_pause_icon);
            notificationManager.notify(999999990, notification);
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            contentView.setImageViewResource(R.id.audio_btn, R.drawable.audio_play_icon);
            notificationManager.notify(999999990, notification);
        } else if (notificationManager != null) {
            notificationManager.cancel(999999990);
        }
    }

    /**
     * Seeks are dropped unless the player is playing and the target is above 0. For example, a
     * seek to 30000 while paused has no effect.
     */
    public void seekPlayback(int seekto) {
        if (!(mediaPlayer != null && mediaPlayer.isPlaying()))
            return;
        if (seekto > 0)
            mediaPlayer.seekTo(seekto);
    }

    /**
     * Position of the current video in videoList. Set by PLAY and advanced by playNext.
     */
    private int playlistIndex = 0;

    /**
     * With no player, this starts the progress loop and an async prepare of musicUrl. Otherwise it
     * resumes the existing player at its current position, once it is prepared.
     */
    public void play() {
        AppPrefs.getInstance(getApplicationContext()).setPlayAudio(true);
        if (mediaPlayer == null) {
            stopped = false;
            prepared = false;
            progressHandler.sendEmptyMessage(1);
            broadcastStatus(ReceiverStatus.RECEIVER_BEGIN);
            prepareMediaPlayer(musicUrl);
        } else if (prepared) {
            broadcastStatus(ReceiverStatus.RECEIVER_RE_PLAY);
            // Seeks to the position the player already holds, then resume starts it from there.
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
            resume();
        }
    }

    public void playNext() {
        // The index is incremented before the bounds check. With a list of 3 and an index of 2, it
        // becomes 3, nothing plays, and completion is posted with the flag true. With a null list,
        // the index is left unchanged.
        if (this.videoList != null && (++playlistIndex) < videoList.size()) {
            currentVideo = this.videoList.get(playlistIndex);
            videoStatus = VideoQueries.findOrCreateStatus(currentVideo);

            Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
            intent.setPackage(getPackageName());

            intent.putExtra("play_status", PlayCommand.PLAY);

            String url = MediaPaths.findLocalPath(getApplicationContext(), currentVideo.getTitleUpload(), true);
            if (TextUtils.isEmpty(url))
                url = MediaPaths.findLocalPath(getApplicationContext(), currentVideo.getTitleUpload(), false);
            // A local file is used only when the download status is -1. Otherwise the share URL
            // from MediaPaths is played.
            if (!TextUtils.isEmpty(url) && videoStatus.getDownloadStatus() == -1L) {
                intent.putExtra("music_url", url);
            } else {
                intent.putExtra("music_url", MediaPaths.getVideoShareUrl(currentVideo, 0));
            }

            intent.putExtra("music_title", currentVideo.getTitle());
            intent.putExtra("video_id", currentVideo.getVideoId());
            intent.putExtra("music_type", videoStatus.getPlayType());
            // The whole list goes with the intent so the next PLAY command can find the new index
            // again.
            intent.putExtra("video_list", (Serializable) videoList);

            MusicService.this.getApplicationContext().startService(intent);
        } else {
            if (this.videoList != null && this.videoList.size() > 0) {
                BusHolder.getBus().post(new PlayRequestEvent(ReceiverStatus.RECEIVER_COMPLETION, true));
            }
        }

    }

    public void handleFocusLoss() {
        // Shared by the PAUSE command and the audio focus listener.
        pausePlayback();
    }

    public void resume() {
        if (mediaPlayer != null) {
            // Starts the player before applying pendingSeek. The offset is used once and then
            // cleared, and a special video's saved point is cleared because it has now been
            // consumed.
            mediaPlayer.start();
            if (pendingSeek != 0) {
                mediaPlayer.seekTo(pendingSeek);
                pendingSeek = 0;

                if (MediaPaths.isSpecialVideo(currentVideo)) {
                    AppPrefs.getInstance(getApplicationContext()).setPlayInfo(0, 0, getApplicationContext());
                }
            }
        }
        refreshNotificationIcon();
        // Cleared even when there is no player.
        paused = false;
    }

    /**
     * Kept so onDestroy can abandon the focus that PLAY and AUDIO_BTN request.
     */
    private AudioManager audioManager = null;
    private boolean showPlayIcon = true;

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Every kind of loss pauses playback, including one that only allows ducking.
                // Gaining focus does not resume it.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // focus lost: pause playback
                    handleFocusLoss();
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    break;
            }

        }
    };
}
