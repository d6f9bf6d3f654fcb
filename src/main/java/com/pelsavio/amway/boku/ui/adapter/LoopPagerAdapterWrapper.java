package com.pelsavio.amway.boku.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter for LoopViewPager: the inner pages are the real ones with a copy of the last
 * real page in front (inner 0) and a copy of the first at the end (inner count - 1), so a swipe past
 * either end lands on a twin and the pager can jump to the real page without animation.
 * Inner position p shows real page (p - 1) mod realCount.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private final PagerAdapter realAdapter;
    private boolean boundaryCaching;
    /** Pages of the first and last real positions kept instead of destroyed, by inner position. */
    private final SparseArray<Object> boundaryPages = new SparseArray<Object>();

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.realAdapter = adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        this.boundaryCaching = flag;
    }

    public PagerAdapter getRealAdapter() {
        return realAdapter;
    }

    public int getRealCount() {
        return realAdapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 0 ? realCount + 2 : 0;
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        int real = (position - 1) % realCount;
        return real < 0 ? real + realCount : real;
    }

    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private boolean isBoundary(int position) {
        return position == 1 || position == getRealCount();
    }

    @Override
    public void notifyDataSetChanged() {
        boundaryPages.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (boundaryCaching && isBoundary(position)) {
            Object kept = boundaryPages.get(position);
            if (kept != null) {
                boundaryPages.remove(position);
                return kept;
            }
        }
        return realAdapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (boundaryCaching && isBoundary(position)) {
            boundaryPages.put(position, object);
            return;
        }
        realAdapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        realAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        realAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        realAdapter.setPrimaryItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return realAdapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return realAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        realAdapter.restoreState(state, loader);
    }
}
