// Stand-in for the ViewPagerIndicator library's (com.shizhefei) IndicatorViewPager: joins an
// Indicator and a ViewPager through one adapter that makes both the tab views and the page views.
// With loop set (BannerComponent) the pager shows the real pages over and over, starting in the
// middle of a long run so it can be swiped either way.
package com.shizhefei.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {

    /** Repeats of the real pages when looping. */
    private static final int LOOP_REPEATS = 10000;

    protected final Indicator indicator;
    protected final ViewPager viewPager;
    protected boolean loop;
    private IndicatorViewPagerAdapter adapter;
    private final PageAdapter pageAdapter = new PageAdapter();

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(toRealPosition(position));
            }
        });
    }

    public void setAdapter(IndicatorViewPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.owner = this;
        viewPager.setAdapter(pageAdapter);
        int count = adapter.getCount();
        if (loop && count > 1) {
            viewPager.setCurrentItem(count * (LOOP_REPEATS / 2), false);
        }
        indicator.setAdapter(adapter);
        indicator.setCurrentItem(toRealPosition(viewPager.getCurrentItem()));
    }

    private int toRealPosition(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        return count == 0 ? 0 : position % count;
    }

    private void onDataSetChanged() {
        pageAdapter.notifyDataSetChanged();
        indicator.setAdapter(adapter);
        indicator.setCurrentItem(toRealPosition(viewPager.getCurrentItem()));
    }

    /** Makes the tab and page views; getItemPosition has PagerAdapter's meaning. */
    public static abstract class IndicatorViewPagerAdapter {
        private IndicatorViewPager owner;

        public abstract int getCount();

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        public void notifyDataSetChanged() {
            if (owner != null) {
                owner.onDataSetChanged();
            }
        }
    }

    private class PageAdapter extends PagerAdapter {
        /** Page views taken off the pager, handed back to getViewForPage as convertView. */
        private final List<View> recycled = new ArrayList<View>();

        @Override
        public int getCount() {
            int count = adapter == null ? 0 : adapter.getCount();
            return loop && count > 1 ? count * LOOP_REPEATS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View page = adapter.getViewForPage(toRealPosition(position), convertView, container);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycled.add((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
