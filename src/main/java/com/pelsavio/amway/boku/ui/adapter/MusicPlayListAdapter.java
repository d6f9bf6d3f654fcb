/*
 * Lists videos as numbered rows in a RecyclerView and highlights the selected row in red with an
 * animated GIF. setPlaying drives that GIF's playback through the stored playingGif. Each bind
 * reads the row's download status from VideoQueries and shows a matching button or spinner.
 * Tapping the download button on a not-downloaded row records pendingPosition, then starts the
 * download through DownloadManager at once on Wi-Fi, or after a confirmation dialog otherwise.
 * Tapping a title moves the selection and notifies the listener.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway.boku.logic.data.VideoQueries;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.TypeFlagChecker;
import com.pelsavio.amway.boku.logic.download.DownloadManager;
import com.pelsavio.amway_boku.R;
import com.calneren.android.utils.network.NetworkUtils;
import com.cunoraz.gifview.library.GifView;

import java.util.List;

/**
 * 播放列表
 * 
 */
public class MusicPlayListAdapter extends RecyclerView.Adapter {

	/**
	 * Defaults to 0, so the first row is highlighted until a caller sets another position.
	 */
	int selectedPosition;
	private Context context;
	private PlayItemClickListener itemClickListener;
	private List<VideoModel> videos;
	/**
	 * GIF of the row last bound as selected; it stays null until that first bind.
	 */
	private GifView playingGif;
	/**
	 * Built on first use and reused; its confirm button acts on pendingPosition as it is when
	 * tapped.
	 */
	private Dialog networkDialog;
	/**
	 * Set by the download click before either starting or asking, since startDownload reads it
	 * rather than taking a parameter.
	 */
	private int pendingPosition;

	/**
	 * Starts true, so the first setPlaying(false) with a GIF present calls pause(). Before any bind,
	 * the state is only recorded and applied when the selected row binds.
	 */
	private boolean playing = true;

	public MusicPlayListAdapter(Context context, List<VideoModel> videos) {
		this.context = context;
		this.videos = videos;
	}

	public class MyViewHolder extends ViewHolder {

		GifView gifView;
		GifView downloadingView;
		private TextView titleView;
		private Button downloadButton;

		public MyViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.title_tv);
			downloadButton = (Button) view.findViewById(R.id.download_btn);
			gifView = (GifView) view.findViewById(R.id.gif_iv);
			downloadingView = (GifView) view.findViewById(R.id.download_ing);
		}
	}

	private void showNetworkDialog() {
		if (networkDialog == null) {
			networkDialog = new Dialog(context, R.style.dialog);
			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_answer, null);
			((TextView) dialogView.findViewById(R.id.content_dialog)).setText(R.string.net_2_3g);
			TextView tvCancel = (TextView) dialogView.findViewById(R.id.ok_dialog);
			tvCancel.setText("取消");
			tvCancel.setTextColor(Color.GRAY);
			tvCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					networkDialog.dismiss();
				}
			});
			TextView tvConfirm = (TextView) dialogView.findViewById(R.id.to_answer);
			tvConfirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startDownload();
					networkDialog.dismiss();
				}
			});
			tvConfirm.setText("确定");
			tvConfirm.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
			networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			networkDialog.setContentView(dialogView);
			Window dialogWindow = networkDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			// Shifts the centered dialog upward by 50 pixels.
			lp.y = -50;
			dialogWindow.setAttributes(lp);
		}
		networkDialog.show();
	}

	private void startDownload() {
		// The status is set to -2 before the download starts, so the rebind at the end shows the
		// row as downloading. The file goes to the SD video path plus a suffix built from the
		// upload title.
		VideoQueries.updateDownloadStatus(videos.get(pendingPosition).getVideoId(), -2);
		DownloadManager.getInstance(context).startDownload(MediaPaths.getVideoRemarkUrl(videos.get(pendingPosition)),
				AppPrefs.getInstance(context).getVideoSdPath() + MediaPaths.buildPathSuffix(videos.get(pendingPosition).getTitleUpload(), true),
				videos.get(pendingPosition));
		// Rebinds every row, not just the one downloading.
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setPlaying(boolean playing) {
		
		// Only a real change of state touches the GIF: play() on false to true, pause() on true to false.
		// Repeating the same state does nothing.
		if (playingGif != null) {
			if (playing && !this.playing)
				playingGif.play();
			else if (!playing && this.playing)
				playingGif.pause();
		}
		
		this.playing = playing;
	}

	@Override
	public int getItemCount() {
		if (videos == null)
			return 0;
		return videos.size();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (holder instanceof MyViewHolder) {
			// Numbers are 1-based and zero-padded below 10: position 0 gives "01.", position 9
			// gives "10." and position 99 gives "100.".
			final String text = (position < 9 ? "0" : "") + (position + 1) + "." + videos.get(position).getTitle();
			((MyViewHolder) holder).titleView.setText((position < 9 ? "0" : "") + (position + 1) + "." + videos.get(position).getTitle());
			if (position == selectedPosition) {
				SpannableString sp = new SpannableString(text);
				// Only the number is colored: the first two characters below position 100, else
				// three, so position 4 colors 05 and position 120 colors 121.
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, position < 100 ? 2 : 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				((MyViewHolder) holder).titleView.setText(sp);
				((MyViewHolder) holder).gifView.setVisibility(View.VISIBLE);
				playingGif = ((MyViewHolder) holder).gifView;

				if (!playing) {
					playingGif.pause();
				}
			} else {
				((MyViewHolder) holder).titleView.setText(text);
				((MyViewHolder) holder).gifView.setVisibility(View.INVISIBLE);
			}

			((MyViewHolder) holder).titleView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Taps on the selected row are ignored, and the selection moves only when a
					// listener is set; the full rebind then moves the highlight and the GIF.
					if(position == selectedPosition) return;
					if (itemClickListener != null) {
						itemClickListener.onItemClick(videos.get(position), position);
						selectedPosition = position;
						notifyDataSetChanged();
					}
				}
			});

			// Rows failing the permission check hide the GIF and the button, and return before the
			// status and click listener are set, even when selected.
			if (!TypeFlagChecker.isAllowedByTypeFlag2(context, videos.get(position).getPermission())) {
				((MyViewHolder) holder).gifView.setVisibility(View.INVISIBLE);
				((MyViewHolder) holder).downloadButton.setVisibility(View.INVISIBLE);
				return;
			}

			// The tag written here encodes the state for the click handler: 2 downloading, 1
			// downloaded, 3 not downloaded; any other status leaves the views as previously bound.
			switch ((int) VideoQueries.findOrCreateStatus(videos.get(position)).getDownloadStatus()) {
			case -2: // downloading
				((MyViewHolder) holder).downloadButton.setVisibility(View.INVISIBLE);
				((MyViewHolder) holder).downloadButton.setTag(2);
				((MyViewHolder) holder).downloadingView.setVisibility(View.VISIBLE);
				break;
			case -1: // downloaded
				((MyViewHolder) holder).downloadingView.setVisibility(View.INVISIBLE);
				((MyViewHolder) holder).downloadButton.setVisibility(View.VISIBLE);
				((MyViewHolder) holder).downloadButton.setBackgroundResource(R.drawable.music_downloaded);
				((MyViewHolder) holder).downloadButton.setTag(1);
				break;
			case 0: // not downloaded
				((MyViewHolder) holder).downloadingView.setVisibility(View.INVISIBLE);
				((MyViewHolder) holder).downloadButton.setVisibility(View.VISIBLE);
				((MyViewHolder) holder).downloadButton.setBackgroundResource(R.drawable.music_download);
				((MyViewHolder) holder).downloadButton.setTag(3);
				break;
			}

			((MyViewHolder) holder).downloadButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is read at click time, so it reflects the most recent bind.
					int status = (Integer) (((MyViewHolder) holder).downloadButton.getTag());
					// Only tag 3 starts a download. Off Wi-Fi the confirmation dialog comes first;
					// on Wi-Fi the download starts at once.
					if (status == 3) { // start download
						pendingPosition = position;
						if (!NetworkUtils.isWifiAvailable(context))
							showNetworkDialog();
						else
							startDownload();
					}
				}
			});
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Every row uses the same layout; the view type argument is ignored.
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.view_music_playlist_item, arg0, false));
	}

	public void setOnItemClickListener(PlayItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Called with the tapped video and its position before selectedPosition changes and the list
	 * is rebound.
	 */
	public interface PlayItemClickListener {
		public void onItemClick(VideoModel videoModel, int position);
	}

}
