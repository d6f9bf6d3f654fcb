/*
 * Pages views in a loop for a list of videos, mapping each adapter position onto a view by
 * modulus.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelsavio.amway.boku.logic.model.VideoModel;

import java.util.List;

public class HomeContentItemAdsAdapter extends PagerAdapter {
	
	private List<View> views;
	private List<VideoModel> videos;
	
	private ContentItemAdapter_recylerview.OnItemClickListener itemClickListener;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position % (videos.size() == 2 ? 4 : videos.size())));
	}

	@Override
	public int getCount() {
		// With two or more videos the count is Integer.MAX_VALUE, so paging appears endless; a
		// single video gives one page.
		if(videos == null) return 0;
		else if(videos.size() == 1) return 1;
		else 
			return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try{
			// With two videos the divisor is 4, so views needs four entries; position 5 maps to
			// view 1. A view is first detached from any old parent, since it recurs at many
			// positions; add failures are ignored.
			ViewGroup parent = (ViewGroup)views.get(position % (videos.size() == 2 ? 4 : videos.size())).getParent();
			if(parent != null) {
				parent.removeView(views.get(position % (videos.size() == 2 ? 4 : videos.size())));
			}
			container.addView(views.get(position % (videos.size() == 2 ? 4 : videos.size())));
		}catch(Exception e){};
		
		return views.get(position % (videos.size() == 2 ? 4 : videos.size()));
	}
	
	public void setOnItemClickListener(ContentItemAdapter_recylerview.OnItemClickListener listener) {
		itemClickListener = listener;
	}

}
