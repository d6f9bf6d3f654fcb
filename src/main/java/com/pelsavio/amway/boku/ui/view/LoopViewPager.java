/*
 * A ViewPager that loops past its ends by wrapping the caller's adapter in
 * LoopPagerAdapterWrapper. Public positions are real adapter positions, and the wrapper converts
 * them to and from inner pager positions. An internal page listener is installed at construction.
 * When the pager settles on the first or last inner position, it jumps without animation to the
 * matching real page. It forwards real positions to the listener set by the caller.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.pelsavio.amway.boku.ui.adapter.LoopPagerAdapterWrapper;

public class LoopViewPager extends ViewPager {

    private LoopPagerAdapterWrapper adapterWrapper;
    /**
     * Kept here so that a value set before setAdapter is applied to the wrapper created later.
     */
    private boolean boundaryCaching = false;

    public LoopViewPager(Context context) {
        super(context);
        initListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    private void initListener() {
        super.setOnPageChangeListener(internalPageListener);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the adapter the caller supplied, not the wrapper, or null when none has been
        // set.
        return adapterWrapper != null ? adapterWrapper.getRealAdapter() : adapterWrapper;
    }

    @Override
    public int getCurrentItem() {
        return adapterWrapper != null ? adapterWrapper.getRealPosition(super.getCurrentItem()) : 0;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapterWrapper = new LoopPagerAdapterWrapper(adapter);
        this.adapterWrapper.setBoundaryCaching(boundaryCaching);
        super.setAdapter(adapterWrapper);
        // Starts on real page 0. The wrapper must exist first, because setCurrentItem converts
        // through it.
        setCurrentItem(0, false);
    }

    public void setBoundaryCaching(boolean enabled) {
        boundaryCaching = enabled;
        if (adapterWrapper != null) {
            adapterWrapper.setBoundaryCaching(enabled);
        }
    }

    /**
     * No call is made when the item is already current, so re-selecting the same page does not
     * start a smooth scroll.
     */
    public void setCurrentItem(int item) {
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    /**
     * Needs setAdapter to have run; with no wrapper, toInnerPosition cannot be reached.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(adapterWrapper.toInnerPosition(item), smoothScroll);
    }

    ViewPager.OnPageChangeListener userPageListener;
    /**
     * Registered through super so that the public setOnPageChangeListener, which only stores the
     * caller's listener, can never replace it.
     */
    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {
        private float lastOffset = -1f;

        private float lastPosition = -1f;

        @Override
        public void onPageScrollStateChanged(int state) {
            if (null != adapterWrapper) {
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = adapterWrapper.getRealPosition(position);

                // The jump happens only once scrolling is idle, so a drag in progress is never
                // interrupted.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }

            if (null != userPageListener) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (null != adapterWrapper) {
                int realPosition = adapterWrapper.getRealPosition(position);

                // Needing an offset of 0 on two calls in a row means the pager has come to rest on
                // the boundary page before it jumps.
                if (positionOffset == 0
                        && lastOffset == 0
                        && (position == 0 || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }

                position = realPosition;
            }
            lastOffset = positionOffset;
            if (null != userPageListener) {
                // On the last real page the offset is never passed on. Past halfway the caller
                // sees (0, 0, 0) as if it had wrapped to the first page; otherwise it sees the
                // last page with offset 0.
                if (position != adapterWrapper.getRealCount() - 1) {
                    userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        userPageListener.onPageScrolled(0, 0, 0);
                    } else {
                        userPageListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = adapterWrapper.getRealPosition(position);
            // lastPosition starts at -1, so the first selection is always reported. Each later one
            // is reported only when the real page actually changes.
            if (lastPosition != realPosition) {
                lastPosition = realPosition;
                if (null != userPageListener) {
                    userPageListener.onPageSelected(realPosition);
                }
            }
        }
    };

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.userPageListener = listener;
    }

}
