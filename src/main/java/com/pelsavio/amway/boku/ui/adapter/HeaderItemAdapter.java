/*
 * Adds a sticky header to the video grid that shows one featured video above the list. Every
 * position returns the same header id: the featured video's id, or 0 when none is set. Because of
 * this, the grid shows a single header group. getHeaderView reuses a recycled view when it carries
 * a holder and inflates a new one otherwise. It binds the featured video through the inherited
 * bindViewHolder, then shows the cached large image if there is one and asks the image loader to
 * fetch it if not. setVideoModel changes both the header's content and its id.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsavio.amway.boku.logic.helper.StorageHelper;
import com.pelsavio.amway.boku.logic.model.VideoModel;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway_boku.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

import org.xutils.image.ImageOptions;

public class HeaderItemAdapter extends VideoGridAdapter implements StickyGridHeadersSimpleAdapter {
    private ImageOptions imageOptions;
    private VideoModel videoModel;

    public HeaderItemAdapter(Context context, List<VideoModel> dataList, VideoModel videoModel, ImageLoader mImageLoader, long dataNavId) {
        super(context,dataList,mImageLoader,dataNavId);
        this.videoModel = videoModel;
        imageOptions = new ImageOptions.Builder().setUseMemCache(true).build();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list to ask each item's enabled state one by one, not to treat
        // every item as enabled.
        return false;
    }

    @Override
    public long getHeaderId(int position) {
        // The same id for every position keeps all grid items under one header.
        return videoModel == null ? 0 : videoModel.getVideoId();
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        VideoGridAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_content_home_header, null);
            holder = new VideoGridAdapter.ViewHolder();
            initViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoGridAdapter.ViewHolder) convertView.getTag();
        }

        // A recycled view whose tag holds no holder is replaced with a newly inflated one, so the
        // binding below always has views to fill.
        if(holder == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_content_home_header, null);
            holder = new VideoGridAdapter.ViewHolder();
            initViews(holder, convertView);
            convertView.setTag(holder);
        }

        if (videoModel != null) {
            bindViewHolder(holder, videoModel, position);
            // ImageLoadUtil.displayCachedImage is tried first; a network load through imageLoader
            // with the inherited options runs only when it returns false.
            if (!ImageLoadUtil.displayCachedImage(context, StorageHelper.getListBigImgUrl(videoModel), holder.getContentImg(), imageLoader)) {
                imageLoader.displayImage(StorageHelper.getListBigImgUrl(videoModel), holder.getContentImg(), options);
            }
        }
        return convertView;
    }

}
