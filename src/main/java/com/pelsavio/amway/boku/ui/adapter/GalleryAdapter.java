/*
 * Binds each NavModel to a tile with an icon and a title in a RecyclerView. Two fixed nav ids show
 * bundled drawables. All others load their icon URL, trying the cache helper first and falling
 * back to the shared image loader.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway_boku.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter {

	private List<NavModel> navModels;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Assigned in onBindViewHolder, so it holds no value until the first bind.
	 */
	protected DisplayImageOptions imageOptions;

	public GalleryAdapter(Context context, List<NavModel> mDatas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		navModels = mDatas;
	}

	public class MyViewHolder extends ViewHolder {

		public ImageView icon;
		public TextView title;

		public MyViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.category_icon);
			title = (TextView) view.findViewById(R.id.category_text);
		}
	}

	@Override
	public int getItemCount() {
		return navModels.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Holders of other types are left untouched.
		if (holder instanceof MyViewHolder) {

			imageLoader = ImageLoader.getInstance();
			// Options for the fallback load: the default picture while loading or for an empty
			// URI, the view reset first, disk caching without memory caching, exact scaling and
			// 16-bit RGB_565 bitmaps.
			imageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_pic)
					.showImageOnLoading(R.drawable.default_pic).resetViewBeforeLoading(true).cacheInMemory(false)
					.cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
					.build();

			// Nav ids 100 and 200 never reach the loader; for example a model with id 200 gets the
			// bundled icon, while one with id 7 loads MediaPaths.getNavIcon.
			if(navModels.get(position).getNavId()==100L){
				((MyViewHolder) holder).icon.setImageResource(R.drawable.news_icon);
			}else if(navModels.get(position).getNavId()==200L){
				((MyViewHolder) holder).icon.setImageResource(R.drawable.tuijian_icon);
			}else{
				if (!ImageLoadUtil.displayCachedImage(context, MediaPaths.getNavIcon(navModels.get(position)),
						((MyViewHolder) holder).icon, imageLoader)) {
					imageLoader.displayImage(MediaPaths.getNavIcon(navModels.get(position)), ((MyViewHolder) holder).icon,
							imageOptions);
				}
			}

			((MyViewHolder) holder).title.setText(navModels.get(position).getTitle());
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Inflated with attachToRoot false, since RecyclerView attaches item views itself.
		return new MyViewHolder(inflater.inflate(R.layout.fragment_home_category, arg0, false));
	}

}
