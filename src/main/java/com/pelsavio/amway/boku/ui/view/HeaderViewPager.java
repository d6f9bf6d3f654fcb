/*
 * Adds two controls to a ViewPager. At the start of a touch it stops its parent from intercepting
 * the gesture, and lets it intercept again on cancel. Programmatic scrolling can be switched off
 * with setScrollble.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class HeaderViewPager extends ViewPager {

    private boolean scrollable = true;
    /**
     * Looked up again on each dispatchTouchEvent, so the parent in use is always the current one.
     */
    private ViewGroup parentView;

    public HeaderViewPager(Context context) {
        super(context);
        this.parentView = ((ViewGroup) getParent());
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.parentView = ((ViewGroup) getParent());
    }

    public boolean getScrollable() {
        return scrollable;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (getParent() instanceof ViewGroup) {
            this.parentView = (ViewGroup) getParent();
        }
        // Action 0 is ACTION_DOWN and action 3 is ACTION_CANCEL. No other action changes the
        // parent's intercept flag.
        switch (action) {
        case 0:
            if (this.parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(true);
            }
            break;
        case 3:
            if (this.parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * When scrollable is false every scrollTo call is dropped, so the pager's content stays where
     * it is.
     */
    public void scrollTo(int x, int y) {
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
