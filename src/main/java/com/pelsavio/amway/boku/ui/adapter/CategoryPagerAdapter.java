/*
 * Supplies one CategoryFragment per NavModel to a view pager, which keeps only saved state for
 * pages out of view. Every page reports itself as changed, so notifyDataSetChanged rebuilds all
 * pages from the current list.
 */
package com.pelsavio.amway.boku.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelsavio.amway.boku.logic.model.NavModel;
import com.pelsavio.amway.boku.ui.fragment.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

	private List<NavModel> navModels = new ArrayList<NavModel>();
	
	public CategoryPagerAdapter(FragmentManager fm,List<NavModel> navModels) {
		super(fm);
		this.navModels = navModels;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
	
	@Override
	public int getCount() {
	    // A null list yields zero pages instead of failing.
	    return navModels == null ? 0 : navModels.size();
	}

	@Override
	public Fragment getItem(int position) {
	    return CategoryFragment.newInstance(position, navModels.get(position));
	}

	@Override
	public int getItemPosition(Object object) {

	    String objClassName = object.getClass().getName();

	    // Compares exact class names, so only CategoryFragment itself, not a subclass, returns
	    // POSITION_NONE and is recreated.
	    if (objClassName.equals(CategoryFragment.class.getName())) {
	        return FragmentStatePagerAdapter.POSITION_NONE;
	    } 
		return super.getItemPosition(object);
	}
	

}
