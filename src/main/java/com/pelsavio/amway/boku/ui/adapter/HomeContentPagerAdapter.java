/*
 * Creates one HomeContentItemFragment per NavModel. Each gets flags for whether it is the first
 * page, whether the nav disallows scrolling and whether it has no valid child navs. All pages
 * report POSITION_NONE, so notifyDataSetChanged recreates every fragment.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.ui.fragment.HomeContentItemFragment;

import java.util.List;

public class HomeContentPagerAdapter extends FragmentStatePagerAdapter {

	private List<NavModel> navModels;
    /**
     * Both flags are recomputed at the start of every getItem call and only feed that call's
     * newInstance.
     */
    private int notScrollable = 0;
    private int noChildren = 0;
    
	public HomeContentPagerAdapter(FragmentManager fm,List<NavModel> navModels) {
		super(fm);
		this.navModels = navModels;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    
	@Override
	public int getCount() {
	    return navModels == null ? 0 : navModels.size();
	}

	@Override
	public Fragment getItem(int position) {
	    boolean isFirstPage = position == 0;

	    // Only the size of the query result is used: the valid children of this nav, ordered by
	    // orderId. For example, a nav at position 0 with is_scroll 0 and no valid children gets
	    // newInstance(nav, true, 1, 1).
	    List<NavModel> navModels2=new com.activeandroid.query.Select().from(NavModel.class).where("valid = 1 and parent_id = ?", Long.valueOf(navModels.get(position).getNavId())).orderBy("orderId ASC").execute();
	    if(navModels2.size()>0){
            noChildren = 0;
        }else{
            noChildren = 1;
        }

        if(navModels.get(position).getIs_scroll() == 0){
            notScrollable = 1;
        }else{
            notScrollable = 0;
        }

	    return HomeContentItemFragment.newInstance(navModels.get(position),isFirstPage,notScrollable,noChildren);
	}

	@Override
	public int getItemPosition(Object object) {

	    String objClassName = object.getClass().getName();

	    if (objClassName.equals(HomeContentItemFragment.class.getName())) {
	        return FragmentStatePagerAdapter.POSITION_NONE;
	    } 
		return super.getItemPosition(object);
	}
}
