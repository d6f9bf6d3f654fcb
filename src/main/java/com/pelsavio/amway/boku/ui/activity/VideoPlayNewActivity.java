/*
 * Plays one entry of a serialized playlist full-screen in a VideoView and moves through the
 * playlist when each video ends. readIntentData must run before setupView, because setupView reads
 * the video, share URL and error dialog builder that it prepares. setupView shows a loading dialog
 * and picks the source: a local copy found by two path lookups, otherwise the server URL, which
 * needs confirmation first on a mobile network. setupListeners starts playback when the video is
 * prepared, logs statistics, and chooses the next entry by play mode. The static playPosition
 * holds the current index for every instance.
 */
package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.PlaylistDetailList;
import com.pelsavio.amway.boku.logic.model.UserModel;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.model.VideoStatusModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.PlayProgressUtil;
import com.pelsavio.amway.boku.logic.util.StatisticsUtil;
import com.pelsavio.amway.boku.logic.util.ToastUtil;
import com.calneren.android.utils.log.LogUtil;
import com.calneren.android.utils.network.NetworkUtils;
import com.pelsavio.amway_boku.R;

import java.util.List;
import java.util.Random;

public class VideoPlayNewActivity extends BaseFragmentActivity implements
		SurfaceHolder.Callback {

	private ProgressDialog loadingDialog;
	private MediaController mediaController;

	/**
	 * Static, so the index is shared by all instances of this activity; the completion listener
	 * moves it to the next entry.
	 */
	public static int playPosition;

	/**
	 * Any value other than 0, 1 or 2 makes the completion listener return without loading or
	 * restarting anything.
	 */
	private int playMode;// 0-随机 1-顺序 2-单集
	private VideoView videoView;

	private VideoModel video;

	private VideoStatusModel videoStatus;

	private String videoUrl;

	/**
	 * Empty or null means no local copy was found, so playback streams from videoUrl.
	 */
	private String nativeUrl = null;

	private List<PlaylistDetailList> playlist;
	private AlertDialog.Builder errorDialogBuilder;

	/**
	 * What 0 closes the loading dialog and the activity; what 1 polls every 200 ms until the view
	 * is playing past position 0, then closes the loading dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				finish();
				break;
			case 1:
				if (videoView != null && videoView.isPlaying() && videoView.getCurrentPosition() > 0) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} else {
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 200);
				}
				break;
			}

		}

	};

	@Override
	protected void readIntentData() {
		playlist = (List<PlaylistDetailList>) getIntent()
				.getSerializableExtra("playlistDetailListList");
		playMode = getIntent().getIntExtra("playMode", 0);
		playPosition = getIntent().getIntExtra("playPosition", 0);
		// videoId stays -1 if the playlist is missing, the index is out of range or the id is not
		// numeric; findVideo then gets -1.
		long videoId = -1;
		try {
			videoId = Long.parseLong(playlist.get(playPosition).getVideo_id());
		} catch (Exception e) {

		}
		video = VideoQueries.findVideo(videoId, this.getApplicationContext());
		// The play type stored in the status chooses which share URL is built.
		videoStatus = VideoQueries.findOrCreateStatus(video);
		videoUrl = MediaPaths.getVideoShareUrl(video,
				videoStatus.getPlayType());
		// Kept as a field so setupView can add a message and an OK button before showing it;
		// Cancel closes the loading dialog and the activity.
		errorDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(R.string.tips)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								finish();
							}
						});
	}

	@Override
	protected void setupView() {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 屏幕方向为横向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_video_play);
		// The dialog cannot be cancelled, and its key listener consumes every key, so Back only
		// hides the dialog and never leaves the activity while it loads.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(com.chad.library.R.string.loading));
		loadingDialog.setCancelable(false);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(android.content.DialogInterface dialog, int keyCode,
			                     android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				return true;
			}
		});
		// Skips showing a dialog for an activity that is already closing.
		if (!isFinishing()) {
			loadingDialog.show();
		}

		videoView = (VideoView) this.findViewById(R.id.surface_view);
		// The lookup with false is tried first and the one with true is the fallback; a non-empty
		// result plays from that path.
		nativeUrl = MediaPaths.findLocalPath(getApplicationContext(),
				video.getTitleUpload(), false);
		if (TextUtils.isEmpty(nativeUrl)) {
			nativeUrl = MediaPaths.findLocalPath(getApplicationContext(),
					video.getTitleUpload(), true);
		}
		if (!TextUtils.isEmpty(nativeUrl)) {
			LogUtil.info("", "native url=" + nativeUrl);
			videoView.setVideoPath(nativeUrl);
		} else {
			LogUtil.info("", "server url=" + videoUrl);
			// On a mobile network the stream waits for the user's OK. The OK handler repeats the
			// controller setup below, and the early return keeps that setup from running twice.
			if (NetworkUtils.isMobileNetwork(getApplicationContext())) {
				errorDialogBuilder.setMessage(getString(R.string.net_2_3g));
				errorDialogBuilder.setPositiveButton(
						R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								videoView
										.setVideoURI(Uri.parse(videoUrl));
								mediaController = new MediaController(VideoPlayNewActivity.this);
								mediaController.setMediaPlayer(videoView);
								mediaController.setAnchorView(videoView);
								videoView.setMediaController(mediaController);
								videoView.getHolder().addCallback(
										VideoPlayNewActivity.this);
								videoView.requestFocus();
								videoView.setBackgroundColor(0);
								videoView.setKeepScreenOn(true);
							}
						});
				errorDialogBuilder.create().show();
				return;
			}
			videoView.setVideoURI(Uri.parse(videoUrl));
		}
		// Reached for a local file or a non-mobile stream; the surface callback makes
		// surfaceCreated show the controls and surfaceDestroyed close the activity.
		mediaController = new MediaController(this);
		mediaController.setMediaPlayer(videoView);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.getHolder().addCallback(
				this);
		videoView.requestFocus();
		videoView.setKeepScreenOn(true);
	}

	@Override
	protected void setupListeners() {
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			//回调
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Clearing the background lets video frames show; the play date is then saved on
				// the status.
				videoView.setBackgroundColor(0);
				videoView.start();
				loadingDialog.dismiss();
				videoStatus.setPlayDate(System.currentTimeMillis());
				videoStatus.save();
				StatisticsUtil.onPlayClick(getApplicationContext(),
						video.getTitle());
				// A non-expired user with a model reports the type code, reports the pin level for
				// some types, and reports the play by type; an expired user is reported as a
				// guest; a null model reports nothing.
				if (!UserPrefs.getInstance(getApplicationContext())
						.isUserExpired()) {
					UserModel userModel = UserPrefs.getInstance(
							getApplicationContext()).getUserModel();
					if (userModel != null) {
						if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
							StatisticsUtil.onPlayLoginClick(
									getApplicationContext(),
									"" + userModel.getDstTypeCde());
						}
						// The pin level is reported only for the SA, PA and SS type codes. A
						// missing type code never matches, so its pin level is not reported.
						if (!TextUtils.isEmpty(userModel.getPinLvlCde())
								&& ("SA".equals(userModel.getDstTypeCde())
										|| "PA".equals(userModel.getDstTypeCde()) || "SS"
										.equals(userModel.getDstTypeCde()))) {
							StatisticsUtil.onPlayLoginClick(
									getApplicationContext(),
									"" + userModel.getPinLvlCde());
						}
						if (!TextUtils.isEmpty(userModel.getDstTypeCde())) {
							StatisticsUtil.onPlayByType(getApplicationContext(),
									userModel.getDstTypeCde(), video.getTitle());
						}
					}
				} else {
					StatisticsUtil.onPlayLoginClick(getApplicationContext(),
							"游客");
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				int num;
				long videoId;
				// For example, with 5 entries at position 2, draws repeat until one of 0, 1, 3 or
				// 4 comes up; with 0 or 1 entries the position does not change, and an empty list
				// leaves videoId at -1.
				if (playMode == 0) {// 随机播放
					num = playlist.size();
					Random random = new Random();
					int nextPosition = playPosition;
					// 只有一集时无法换到另一集
					if (num > 1) {
						do {
							nextPosition = random.nextInt(num);
						} while (nextPosition == playPosition);
					}
					playPosition = nextPosition;
					videoId = -1;
					try {
						videoId = Long.parseLong(playlist.get(playPosition)
								.getVideo_id());
					} catch (Exception e) {

					}
					video = VideoQueries.findVideo(videoId,
							VideoPlayNewActivity.this.getApplicationContext());
					videoStatus = VideoQueries.findOrCreateStatus(video);
					videoUrl = MediaPaths.getVideoShareUrl(video,
							videoStatus.getPlayType());
					nativeUrl = MediaPaths.findLocalPath(
							getApplicationContext(), video.getTitleUpload(),
							false);
					if (TextUtils.isEmpty(nativeUrl)) {
						nativeUrl = MediaPaths.findLocalPath(
								getApplicationContext(),
								video.getTitleUpload(), true);
					}
					if (TextUtils.isEmpty(nativeUrl)) {
						videoView.setVideoURI(Uri.parse(videoUrl));
					} else {
						LogUtil.info("", "native url=" + nativeUrl);
						videoView.setVideoPath(nativeUrl);
					}

				} else if (playMode == 1) {// 顺序播放
					// The post-increment compares the old value: with 4 entries, position 3
					// becomes 4 and is reset to 0, while position 1 simply becomes 2.
					if (playPosition++ == playlist.size() - 1) {
						playPosition = 0;
					}
					videoId = -1;
					try {
						videoId = Long.parseLong(playlist.get(playPosition)
								.getVideo_id());
					} catch (Exception e) {

					}
					video = VideoQueries.findVideo(videoId,
							VideoPlayNewActivity.this.getApplicationContext());
					videoStatus = VideoQueries.findOrCreateStatus(video);
					videoUrl = MediaPaths.getVideoShareUrl(video,
							videoStatus.getPlayType());
					nativeUrl = MediaPaths.findLocalPath(
							getApplicationContext(), video.getTitleUpload(),
							false);
					if (TextUtils.isEmpty(nativeUrl)) {
						nativeUrl = MediaPaths.findLocalPath(
								getApplicationContext(),
								video.getTitleUpload(), true);
					}
					if (TextUtils.isEmpty(nativeUrl)) {
						videoView.setVideoURI(Uri.parse(videoUrl));
					} else {
						LogUtil.info("", "native url=" + nativeUrl);
						videoView.setVideoPath(nativeUrl);
					}
				} else if (playMode == 2) {// 单集循环
					// Reuses the current source with no new lookups.
					if (TextUtils.isEmpty(nativeUrl)) {
						videoView.setVideoURI(Uri.parse(videoUrl));
					} else {
						LogUtil.info("", "native url=" + nativeUrl);
						videoView.setVideoPath(nativeUrl);
					}
				} else {
					return;
				}
				// Starts right after the source is set; onPrepared calls start again once the
				// player is ready.
				videoView.start();
			}
		});
		// Returning true marks the error handled, so the completion listener is not called and the
		// activity only shows a toast and closes.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			//播放出错回调
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.video_play_fail));
				finish();
				return true;
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Shows the controls for 3000 ms when the surface appears.
		mediaController.show(3000);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Losing the surface closes the player; playback is never resumed.
		this.finish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.destroyDrawingCache();
		}
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		int curPosition = videoView.getCurrentPosition();
		int vlen = videoView.getDuration();
		// getDuration gives -1 before the video is prepared, so progress is reported only with a
		// known duration and a nonzero position; play type 0 is reported as 2.
		if (curPosition != 0 && vlen != -1) {
			int playtype = videoStatus.getPlayType();
			if (playtype == 0) {
				playtype = 2;
			}
			PlayProgressUtil.reportPlayClick(getApplicationContext(), video,
					playtype, curPosition);
		}
		loadingDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same mapping of type 0 to 2 as onPause, and reports on every resume.
		int playtype = videoStatus.getPlayType();
		if (playtype == 0) {
			playtype = 2;
		}
		StatisticsUtil.onPlayByLevel(getApplicationContext(), playtype,
				video.getTitle());
	}

}
