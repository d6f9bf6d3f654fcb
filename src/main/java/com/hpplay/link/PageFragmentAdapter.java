/*
 * Feeds a FragmentPagerAdapter from a caller's fragment list; the list is kept by reference, so
 * page count and pages follow later changes made to it.
 */
package com.hpplay.link;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public PageFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
