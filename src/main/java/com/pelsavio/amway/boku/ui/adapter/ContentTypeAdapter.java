/*
 * Renders video rows that add a quality label and a download status strip to the delete-mode row.
 * getView builds or reuses a holder and lets the parent classes bind the shared parts through
 * initHolder and fillHolder. It then adds the label and status, and finally loads the thumbnail
 * from cache or through the image loader. It also records each row's progress bar in a map keyed
 * by video id.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway_boku.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentTypeAdapter extends DeleteVideoAdapter {

	/**
	 * Keyed by video id; each bind overwrites the entry with the progress bar of the row that now
	 * shows that video.
	 */
	private Map<Integer, ProgressBar> progressBars = new HashMap<>(); 

	/**
	 * Adds the type label, status strip, status text and progress bar to the delete holder's
	 * views.
	 */
	final class ContentTypeViewHolder extends DeleteViewHolder {
		private LinearLayout statusLayout;
		private ProgressBar progressBar;
		private TextView typeView, statusView;

		public void setStatusLayout(LinearLayout statusLayout) {
			this.statusLayout = statusLayout;
		}

		public void setProgressBar(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public void setStatusView(TextView statusView) {
			this.statusView = statusView;
		}

		public LinearLayout getStatusLayout() {
			return statusLayout;
		}

		public void setTypeView(TextView typeView) {
			this.typeView = typeView;
		}

		public ProgressBar getProgressBar() {
			return progressBar;
		}

		public TextView getStatusView() {
			return statusView;
		}

		public TextView getTypeView() {
			return typeView;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.view_content_type_item;
	}

	/**
	 * Must run on a freshly inflated item layout, because the parent chain looks up its own views
	 * before the four added here.
	 */
	private void initHolderViews(ContentTypeViewHolder holder, View convertView) {
		super.initHolder(holder, convertView);
		holder.setTypeView((TextView) convertView.findViewById(R.id.video_type_text));
		holder.setStatusView((TextView) convertView.findViewById(R.id.download_status_tv));
		holder.setProgressBar((ProgressBar) convertView.findViewById(R.id.download_progress_bar));
		holder.setStatusLayout((LinearLayout) convertView.findViewById(R.id.download_status_layout));
	}

	/**
	 * The label starts hidden on every bind, so a recycled row never keeps a previous video's
	 * label; special videos and download types other than 1, 2 or 3 leave it hidden.
	 */
	private void bindVideoType(ContentTypeViewHolder holder, VideoModel video, int position) {
		super.fillHolder(holder, video, position);
		holder.getTypeView().setVisibility(View.GONE);
		// judge Ud Sd Hd ?
		if (MediaPaths.isSpecialVideo(video)) {
			return;
		}
		if (video.getDownType() == 1) {
			holder.getTypeView().setText(context.getString(R.string.video_sd_mode));
			holder.getTypeView().setVisibility(View.VISIBLE);
		} else if (video.getDownType() == 2) {
			holder.getTypeView().setText(context.getString(R.string.video_hd_mode));
			holder.getTypeView().setVisibility(View.VISIBLE);
		} else if (video.getDownType() == 3) {
			holder.getTypeView().setText(context.getString(R.string.video_ud_mode));
			holder.getTypeView().setVisibility(View.VISIBLE);
		}
	}

	public ContentTypeAdapter(Context context, List<VideoModel> videos, ImageLoader imageLoader, long parentNavId) {
		super(context, videos, imageLoader, parentNavId);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoModel video = videos.get(position);

		ContentTypeViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
			holder = new ContentTypeViewHolder();

			initHolderViews(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (ContentTypeViewHolder) convertView.getTag();
		}
		// Covers a reused view that carries no holder tag: a fresh layout is inflated and tagged
		// instead.
		if (holder == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutResId(), null);
			holder = new ContentTypeViewHolder();

			initHolderViews(holder, convertView);

			convertView.setTag(holder);
		}
		
		progressBars.put(video.getVideoId(), holder.getProgressBar());
		
		bindVideoType(holder, video, position);

		// -1: download finished
		if (videos.get(position).getDownloadStatus() == -1) {
			holder.getStatusLayout().setVisibility(View.GONE);
			holder.getTitleText().setTextColor(Color.BLACK);
		} else {
			holder.getStatusLayout().setVisibility(View.VISIBLE);
			holder.getTitleText().setTextColor(context.getResources().getColor(R.color.download_status_tx_color_pause));
			// -3: download paused
			if (videos.get(position).getDownloadStatus() == -3)
				holder.getStatusView().setText("暂停中");
			else
				holder.getStatusView().setText("0M/0M");
		}
		// When displayCachedImage returns false, the image loader fetches the normal picture URL
		// with the inherited options.
		if (!ImageLoadUtil.displayCachedImage(context, MediaPaths.getNormalPicUrl(video), holder.getContentImg(), imageLoader))
			imageLoader.displayImage(MediaPaths.getNormalPicUrl(video), holder.getContentImg(), options);

		return convertView;
	}

}
