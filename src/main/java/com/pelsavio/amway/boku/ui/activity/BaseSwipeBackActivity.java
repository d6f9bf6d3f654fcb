package com.pelsavio.amway.boku.ui.activity;

import com.calneren.android.swipeback.lib.SwipeBackLayout;

/**
 * A screen closed by a swipe from the left edge, whose subclasses reach the swipe-back layout to
 * switch the gesture off or change its edges.
 */
public class BaseSwipeBackActivity extends BaseFragmentActivity {

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return getSwipeBackHelper().getSwipeBackLayout();
    }
}
