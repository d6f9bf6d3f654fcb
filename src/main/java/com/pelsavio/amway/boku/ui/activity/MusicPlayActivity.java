/*
 * Shows the playlist of videos sharing the topic of the video passed in the intent, along with the
 * current item's title, date, cover, times and a seek bar, and drives MusicService by sending it
 * start-service intents carrying PLAY, PAUSE or SEEKTO commands. The service reports back through
 * Otto events that musicPlay turns into the play flag, button icon, time labels and progress,
 * while downInfo refreshes the list when a listed download finishes. The fields videoModel,
 * videoStatus and position together mark the current item, and list clicks, the next and previous
 * buttons and playback completion change them together. initView reads videoModel, imageLoader and
 * displayOptions set in initData, and initListener attaches playListAdapter, so the three must run
 * in that order.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.util.TimeFormatUtil;
import com.pelsavio.amway.boku.ui.adapter.MusicPlayListAdapter;
import com.pelsavio.amway.boku.ui.event.DownloadInfoEvent;
import com.pelsavio.amway.boku.ui.event.PlayRequestEvent;
import com.pelsavio.amway.boku.ui.service.MusicService;
import com.pelsavio.amway.boku.ui.view.MyDecoration;
import com.pelsavio.amway_boku.R;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.List;

public class MusicPlayActivity extends BaseFragmentActivity {
    /**
     * Download and play-type record of the current item, looked up again whenever the current item
     * changes, because sendPlayIntent and sendPauseIntent read it.
     */
    VideoStatusModel videoStatus;
    protected ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private ImageView playButton;
    private Button lastButton;
    private Button nextButton;
    private SeekBar seekBar;
    private ImageView detailImage;
    private TextView titleText;
    private TextView timeText;
    private ImageButton backButton;
    private TextView currTimeText;
    private TextView totalTimeText;
    private VideoModel videoModel;
    private DisplayImageOptions displayOptions;
    private MusicPlayListAdapter playListAdapter;
    private List<VideoModel> videoList;
    /**
     * Index of the current item in videoList, kept equal to the adapter's selected position by the
     * next, previous and completion paths.
     */
    private int position;
    /**
     * Local play state, flipped by the play button and overwritten by service events; true shows
     * music_play_icon and false shows music_pause_icon everywhere.
     */
    private boolean playing;

    private ViewStub helpViewStub;

    /**
     * Last positive offset reported by RECEIVER_PLAYING; while it is 0 the seek bar computes no
     * time and no percentage.
     */
    private int duration;

    @Override
    protected void initData() {
        // The videoModel extra picks the starting item, and its topic id selects the whole
        // playlist.
        videoModel = (VideoModel) getIntent().getSerializableExtra("videoModel");
        videoStatus = VideoQueries.findOrCreateStatus(videoModel);

        videoList = VideoQueries.findVideosByTopic(videoModel.gettId(), getApplicationContext());
        // Linear scan by video id; if no item matches, position keeps its default of 0.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getVideoId() == videoModel.getVideoId()) {
                position = i;
                break;
            }
        }

        // default_pic stands in while loading and for an empty uri, and the view is reset first so
        // a previous cover does not linger during a switch.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_pic) //
                .showImageOnLoading(R.drawable.default_pic) //
                .resetViewBeforeLoading(true)//
                .cacheInMemory(true) //
                .cacheOnDisk(true) //
                .imageScaleType(ImageScaleType.EXACTLY) //
                .bitmapConfig(Bitmap.Config.ARGB_8888) //
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())//
                .build();

        imageLoader = ImageLoader.getInstance();

        playListAdapter = new MusicPlayListAdapter(this, videoList);
        playListAdapter.setSelectedPosition(position);
        playListAdapter.setPlaying(playing);
        // The lambda's position parameter shadows the field, hence the this. qualifiers; playback
        // is requested before the title and cover are refreshed.
        playListAdapter.setOnItemClickListener((v, position) -> {
            this.videoModel = v;
            this.position = position;
            videoStatus = VideoQueries.findOrCreateStatus(videoModel);
            sendPlayIntent();
            updateDetail();
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music_play);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        playButton = (ImageView) findViewById(R.id.play_btn);
        lastButton = (Button) findViewById(R.id.last_btn);
        nextButton = (Button) findViewById(R.id.next_btn);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        detailImage = (ImageView) findViewById(R.id.detail_img);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        totalTimeText = (TextView) findViewById(R.id.total_time_text);
        currTimeText = (TextView) findViewById(R.id.curr_time_text);
        titleText = (TextView) findViewById(R.id.title_tv);
        timeText = (TextView) findViewById(R.id.time_text);

        // The shoot date is only set here, because updateDetail later refreshes only the title and
        // the cover.
        if (videoModel != null) {
            titleText.setText(videoModel.getTitle());
            timeText.setText(TimeFormatUtil.formatYearMonth(videoModel.getShootDate()));
            imageLoader.displayImage(MediaPaths.getPsPicUrl(videoModel), detailImage, displayOptions);
        }

        // The is_playing extra defaults to false, which shows the pause icon until a service event
        // says otherwise.
        playing = getIntent().getBooleanExtra("is_playing", false);
        playButton.setImageResource(playing ? R.drawable.music_play_icon : R.drawable.music_pause_icon);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(v -> finish());
        // With 5 items and position 4, a tap makes position 5, which fails the bounds check, so a
        // toast is shown and position returns to 4.
        nextButton.setOnClickListener(v -> {
            if (null == playListAdapter) return;
            if (null == videoList) return;
            if (videoList.size() == 0) return;
            // position is incremented before the bounds check; the else branch clamps it back to
            // the last item.
            position++;
            if (position < videoList.size()) {
                videoModel = videoList.get(position);
                videoStatus = VideoQueries.findOrCreateStatus(videoModel);
                sendPlayIntent();
                playListAdapter.setSelectedPosition(position);
                playListAdapter.notifyDataSetChanged();
                updateDetail();
            } else {
                Toast.makeText(getApplicationContext(), "已经是最后一集", Toast.LENGTH_SHORT).show();
                // Clamps position back to the last item after stepping past the end.
                position = videoList.size() - 1;
            }
        });

        // Mirrors the next button: at position 0 a tap makes -1, shows a toast and resets position
        // to 0.
        lastButton.setOnClickListener(v -> {
            if (null == playListAdapter) return;
            if (null == videoList) return;
            if (videoList.size() == 0) return;
            position--;
            if (position >= 0) {
                videoModel = videoList.get(position);
                videoStatus = VideoQueries.findOrCreateStatus(videoModel);
                sendPlayIntent();
                playListAdapter.setSelectedPosition(position);
                playListAdapter.notifyDataSetChanged();
                updateDetail();
            } else {
                Toast.makeText(getApplicationContext(), "已经是第一集", Toast.LENGTH_SHORT).show();
                position = 0;
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyDecoration(this, 1));
        recyclerView.setAdapter(playListAdapter);

        // The request is sent first and the flag is flipped after; a later service event can still
        // overwrite the flag.
        playButton.setOnClickListener(v -> {
            if (!playing) {
                sendPlayIntent();
            } else {
                sendPauseIntent();
            }
            playing = !playing;
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Target position derived from the progress percentage of the known duration
            int seekPosition = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (duration > 0) {
                    // With duration 200000 and progress 25, seekPosition becomes 50000; this also
                    // runs on programmatic setProgress calls, not only on drags.
                    seekPosition = (duration * progress) / 100;
                    currTimeText.setText(TimeFormatUtil.formatDuration(progress * duration / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag to the very start leaves seekPosition at 0, so no seek is sent; the seek
                // always carries music_type 0.
                if (seekPosition > 0) {
                    Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
                    // Setting the package makes the service intent explicit to this app, which
                    // Android requires for startService on newer releases.
                    intent.setPackage(getPackageName());
                    intent.putExtra("play_status", MusicService.PlayCommand.SEEKTO);
                    intent.putExtra("seek_to", seekPosition);
                    intent.putExtra("video_id", videoModel.getVideoId());
                    intent.putExtra("music_type", 0);
                    getApplicationContext().startService(intent);
                }
            }
        });
    }

    /**
     * Used after every change of the current item so the header matches the selected row.
     */
    private void updateDetail() {
        if (videoModel != null) {
            titleText.setText(videoModel.getTitle());
            imageLoader.displayImage(MediaPaths.getPsPicUrl(videoModel), detailImage, displayOptions);
        }
    }

    /**
     * Marks the adapter and icon as playing before the service confirms, then builds a PLAY intent
     * for the current item.
     */
    private void sendPlayIntent() {
        if (playListAdapter != null) {
            playListAdapter.setPlaying(true);
        }
        playButton.setImageResource(R.drawable.music_play_icon);
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.PLAY);

        // A lookup with the true flag is tried first, and the false flag is used only when that
        // finds nothing.
        String lrcLocalFile = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), true);
        if (TextUtils.isEmpty(lrcLocalFile)) {
            lrcLocalFile = MediaPaths.findLocalPath(getApplicationContext(), videoModel.getTitleUpload(), false);
        }

        // Play the local file only when the download has finished, otherwise stream it
        if (!TextUtils.isEmpty(lrcLocalFile) && videoStatus.getDownloadStatus() == -1L) {
            intent.putExtra("music_url", lrcLocalFile);
        } else {
            // The streamed address is taken whenever no local path exists or the status is
            // anything other than -1L.
            intent.putExtra("music_url", MediaPaths.getVideoShareUrl(videoModel, 0));
        }

        intent.putExtra("music_title", videoModel.getTitle());
        intent.putExtra("video_id", videoModel.getVideoId());
        intent.putExtra("music_type", videoStatus.getPlayType());
        // The cast needs the list at runtime to be Serializable, otherwise it throws
        // ClassCastException.
        intent.putExtra("video_list", (Serializable) videoList);
        getApplicationContext().startService(intent);
    }

    /**
     * Marks the adapter and icon as paused at once, then asks the service to pause the current
     * video id.
     */
    private void sendPauseIntent() {
        if (playListAdapter != null) {
            playListAdapter.setPlaying(false);
        }
        playButton.setImageResource(R.drawable.music_pause_icon);
        Intent intent = new Intent("com.pelsavio.amway.boku.ui.service.MusicService_Bind");
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", MusicService.PlayCommand.PAUSE);
        intent.putExtra("video_id", videoModel.getVideoId());
        intent.putExtra("music_type", videoStatus.getPlayType());
        getApplicationContext().startService(intent);
    }

    /**
     * Only finished downloads matter; one match is enough to redraw the whole list, which
     * refreshes per-row state.
     */
    @Subscribe
    public void downInfo(DownloadInfoEvent eventb) {
        if (eventb.isFinished()) {
            for (int i = 0; i < videoList.size(); i++) {
                if ((int) eventb.getVideoId() == videoList.get(i).getVideoId()) {
                    playListAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void musicPlay(PlayRequestEvent playEvent) {
        // Each case updates the playing flag, the play icon and the adapter's playing state
        // together so the three agree.
        switch (playEvent.getService()) {
            case RECEIVER_PLAY:
                playing = true;
                playButton.setImageResource(R.drawable.music_play_icon);
                break;
            case RECEIVER_PLAYING: {
                playing = true;
                if (playListAdapter != null) {
                    playListAdapter.setPlaying(true);
                }
                // This local position is the playback position from the event, not the list index
                // held by the field.
                int position = playEvent.getPosition();
                int offset = playEvent.getOffset();
                // A positive offset replaces the stored duration; a non-positive one keeps the
                // last known value.
                if (offset > 0) {
                    duration = offset;
                }
                if (position > 0) {
                    currTimeText.setText(TimeFormatUtil.formatDuration(position));
                }
                if (duration > 0) {
                    totalTimeText.setText(TimeFormatUtil.formatDuration(duration));
                }

                if (duration > 0 && position > 0) {
                    // With position 150 and duration 200 the bar shows 75; at 198 the result 99 is
                    // snapped to 100 so the bar fills near the end.
                    long percent = 100 * position / duration;
                    seekBar.setProgress((int) (percent >= 99 ? 100 : percent));
                }
                break;
            }
            // A pause and an error are shown the same way, as stopped with the pause icon.
            case RECEIVER_PAUSE:
            case RECEIVER_ERROR:
                playButton.setImageResource(R.drawable.music_pause_icon);
                playing = false;
                if (playListAdapter != null) {
                    playListAdapter.setPlaying(false);
                }
                break;
            // Clears the progress and both time labels; the stored duration stays for the next
            // playback.
            case RECEIVER_STOP: {
                playing = false;
                seekBar.setProgress(0);
                currTimeText.setText("");
                totalTimeText.setText("");
                playButton.setImageResource(R.drawable.music_pause_icon);
                if (playListAdapter != null) {
                    playListAdapter.setPlaying(false);
                }
                break;
            }
            // When isFlag is true playback stops in place; otherwise only the selection and
            // details move on, and no play intent is sent from here.
            case RECEIVER_COMPLETION: {
                if (playEvent.isFlag()) {
                    playButton.setImageResource(R.drawable.music_pause_icon);
                    playing = false;
                    if (playListAdapter != null) {
                        playListAdapter.setPlaying(false);
                    }
                } else {
                    // Move the selection on to the next item in the list
                    position++;
                    if (position < videoList.size()) {
                        videoModel = videoList.get(position);
                        videoStatus = VideoQueries.findOrCreateStatus(videoModel);
                        playListAdapter.setSelectedPosition(position);
                        playListAdapter.notifyDataSetChanged();
                        updateDetail();
                    } else {
                        // At the end of the list the increment is undone, so position stays on the
                        // last item.
                        position--;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean needShowHelp = AppPrefs.getInstance(getApplicationContext()).isMusicPlay();
        // The stub is inflated at most once per activity instance, because the non-null field
        // blocks further inflation on later onStart calls; the preference is not cleared here.
        if (needShowHelp && helpViewStub == null) {
            helpViewStub = (ViewStub) findViewById(R.id.help_viewstub);
            helpViewStub.inflate();
        }
    }
}
