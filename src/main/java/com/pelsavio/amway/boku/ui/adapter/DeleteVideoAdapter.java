/*
 * Extends the grid adapter with a delete mode that shows a delete icon on every row. initHolder
 * and fillHolder wrap the parent's initViews and bindViewHolder, and subclasses that add their own
 * views reuse them. getView combines them with a fixed delete-item layout and a cached-or-loaded
 * thumbnail.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway_boku.R;

import java.util.List;

public class DeleteVideoAdapter extends VideoGridAdapter {

	/**
	 * Read only while binding, so after setDeleteMode the icons change only when rows are bound
	 * again.
	 */
	private boolean deleteMode = false;

	public DeleteVideoAdapter(Context context, List<VideoModel> videos, ImageLoader imageLoader, long parentNavId) {
		super(context, videos, imageLoader, parentNavId);
	}

	protected class DeleteViewHolder extends ViewHolder {
		private ImageView deleteImage;

		public ImageView getDeleteImage() {
			return deleteImage;
		}

		public void setDeleteImage(ImageView deleteImage) {
			this.deleteImage = deleteImage;
		}
	}

	protected void initHolder(DeleteViewHolder holder, View convertView) {
		super.initViews(holder, convertView);
		holder.setDeleteImage((ImageView) convertView.findViewById(R.id.delete_img));
	}

	/**
	 * Each bind sets the icon's visibility explicitly, so recycled rows follow the current mode.
	 */
	protected void fillHolder(DeleteViewHolder holder, VideoModel video, int position) {
		super.bindViewHolder(holder, video, position);
		if (isDeleteMode())
			holder.getDeleteImage().setVisibility(View.VISIBLE);
		else
			holder.getDeleteImage().setVisibility(View.GONE);
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoModel video = videos.get(position);

		DeleteViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_content_delete_item, null);
			holder = new DeleteViewHolder();

			initHolder(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (DeleteViewHolder) convertView.getTag();
		}
		// A reused view without a holder tag is replaced by a newly inflated, tagged one.
		if (holder == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_content_delete_item, null);
			holder = new DeleteViewHolder();

			initHolder(holder, convertView);

			convertView.setTag(holder);
		}
		fillHolder(holder, video, position);

		// The loader is called only when the cached display returns false.
		if (!ImageLoadUtil.displayCachedImage(context, MediaPaths.getNormalPicUrl(video), holder.getContentImg(), imageLoader))
			imageLoader.displayImage(MediaPaths.getNormalPicUrl(video), holder.getContentImg(), options);
		return convertView;
	}

}
