/*
 * A ViewPager that shares horizontal drags with an enclosing SlidingMenu. While the drag is inside
 * the pages it tells the menu's above view not to intercept. When the user drags past the first or
 * the last page it lets the menu intercept again. The interceptState flag set in onTouchEvent
 * makes onInterceptTouchEvent claim later move events.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeViewPager extends ViewPager {
    public final String className = HomeViewPager.class.getName();
    private float lastTouchX;
    private Resources resources;
    /**
     * 1 while this pager owns the current drag, 0 otherwise. When it is non-zero,
     * onInterceptTouchEvent takes every ACTION_MOVE.
     */
    private int interceptState = 0;

    public HomeViewPager(Context context) {
        super(context);
        resources = context.getApplicationContext().getResources();
    }

    public HomeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        resources = context.getApplicationContext().getResources();
    }

    /**
     * Finds the SlidingMenu by the resource name "slidingmenumain" from the root view on each
     * call. If no such view exists the call does nothing.
     */
    private void setAboveViewDisallowIntercept(boolean disallow) {
        int topViewId = resources.getIdentifier("slidingmenumain", "id", getContext().getPackageName());
        SlidingMenu slidingMenu = (SlidingMenu) getRootView().findViewById(topViewId);
        if (slidingMenu != null) {
            slidingMenu.getAboveView().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (interceptState != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Storing the x of the down event here gives the first ACTION_MOVE in onTouchEvent
                // a starting point for its delta.
                lastTouchX = MotionEventCompat.getX(event, MotionEventCompat.getActionIndex(event));
                setAboveViewDisallowIntercept(true);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                setAboveViewDisallowIntercept(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaX is positive when the finger moves left, toward the next page. Example:
                // lastTouchX 200 and x 230 give deltaX -30. On page 0 with scrollX 0, that
                // releases the drag to the menu.
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                // Two cases release the drag: the first page at its left edge being dragged right,
                // or the last page scrolled to its end being dragged left. In either case the
                // sliding menu may take over.
                if ((getCurrentItem() == 0 && getScrollX() <= 0 && deltaX < 0)
                        || (getAdapter() != null && getCurrentItem() >= getAdapter().getCount()
                        - 1 && getScrollX() >= getCurrentItem() * getWidth() && deltaX > 0)) {
                    setAboveViewDisallowIntercept(false);
                    interceptState = 0;
                    return false;
                } else {
                    setAboveViewDisallowIntercept(true);
                    interceptState = 1;
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The gesture has ended, so the menu may intercept again and intercepting stops
                // for the next gesture.
                setAboveViewDisallowIntercept(false);
                interceptState = 0;
            default:
                break;

        }
        return true;
    }

}
