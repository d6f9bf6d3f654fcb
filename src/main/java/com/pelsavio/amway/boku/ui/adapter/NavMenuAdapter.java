/*
 * Shows the navigation entries of a NavModel list, with each row a title and an icon whose address
 * comes from MediaPaths.getNavIcon. Rows are recycled through a ViewHolder stored in the view tag.
 * initViews fills the holder once per inflated row, and bindViewHolder rewrites both views on
 * every call. The icon is first offered to ImageLoadUtil.displayCachedImage. Only when that
 * returns false is it loaded through the shared ImageLoader with the options built in the
 * constructor. setNavs swaps the list and redraws.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.logic.share.MediaPaths;
import com.pelsavio.amway.boku.logic.util.ImageLoadUtil;
import com.pelsavio.amway_boku.R;

import java.util.List;

/**
 * 二级标签的适配器
 *
 */
public class NavMenuAdapter extends BaseAdapter {

	private Context context;
	private List<NavModel> navs;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader;

	/**
	 * The ImageLoader comes from the caller, who owns its configuration. The options show
	 * default_pic for an empty uri and while loading. They reset the view before each load so a
	 * recycled row does not keep the previous icon. They cache on disk but not in memory, scale
	 * exactly and decode to RGB_565.
	 */
	public NavMenuAdapter(Context context, List<NavModel> navs, ImageLoader imageLoader) {
		this.navs = navs;
		this.context = context;
		// 导航图标的显示选项
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnLoading(R.drawable.default_pic)
				.resetViewBeforeLoading(true)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.build();
		this.imageLoader = imageLoader;
	}

	private void initViews(ViewHolder holder, View convertView) {
		TextView textView = (TextView) convertView.findViewById(R.id.menu_item_text);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.menu_item_icon);

		holder.setTitleText(textView);
		holder.setIconImg(imageView);
	}

	private void bindViewHolder(ViewHolder holder, NavModel nav, int position) {
		holder.getTitleText().setText(nav.getTitle());
		// The icon path is computed twice, once for the cache attempt and once for the loader
		// fallback, so both calls use the same address.
		if (!ImageLoadUtil.displayCachedImage(context, MediaPaths.getNavIcon(nav), holder.getIconImg(), imageLoader)) {
			imageLoader.displayImage(MediaPaths.getNavIcon(nav), holder.getIconImg(), options);
		}
	}

	public NavModel getNav(int position) {
		return navs.get(position);
	}

	public void setNavs(List<NavModel> navs) {
		this.navs = navs;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty. No row positions exist until setNavs supplies a list, so
		// getView's navs.get is not reached while the list is null.
		if (navs == null) {
			return 0;
		}
		return navs.size();
	}

	public Object getItem(int position) {
		return getNav(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NavModel nav = navs.get(position);
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_home_menu_item, null);
			holder = new ViewHolder();
			initViews(holder, view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A convertView that arrives without a ViewHolder tag yields null from getTag. In that
		// case a fresh row is inflated instead of reusing it, so bindViewHolder always receives a
		// filled holder.
		if (holder == null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_home_menu_item, null);
			holder = new ViewHolder();
			initViews(holder, view);
			view.setTag(holder);
		}
		bindViewHolder(holder, nav, position);
		return view;
	}

	final class ViewHolder {
		private TextView titleText;
		private ImageView iconImg;
		public TextView getTitleText() {
			return titleText;
		}
		public void setIconImg(ImageView iconImg) {
			this.iconImg = iconImg;
		}
		public void setTitleText(TextView titleText) {
			this.titleText = titleText;
		}
		public ImageView getIconImg() {
			return iconImg;
		}
	}
}
