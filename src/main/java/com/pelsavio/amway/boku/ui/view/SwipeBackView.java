/*
 * Layout that, on every interception check, first finds the view with id swipe in its root view
 * and asks that SwipeBackLayout not to intercept, then defers to RelativeLayout. The id is
 * resolved through the view's own context resources on each call.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.calneren.android.swipeback.lib.SwipeBackLayout;

/**
 * 自定义viewgroup该类用于拦截事件，防止上层view收到触摸事件。
 */
public class SwipeBackView extends RelativeLayout{

    public SwipeBackView(Context context) {
        super(context);
    }


    public SwipeBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void setParentDisallowIntercept(boolean disallowIntercept) {

        String PACKAGE_NAME = getContext().getPackageName();

        Resources resources = getContext().getResources();
        int swipeId = resources.getIdentifier("swipe", "id", PACKAGE_NAME);
        SwipeBackLayout mSwipeBackLayout = (SwipeBackLayout) getRootView().findViewById(swipeId);
        // When the root view holds no view with id swipe, nothing is requested, so this layout
        // also works outside a swipe-back screen.
        if (mSwipeBackLayout!= null) {
            mSwipeBackLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asking before super keeps the SwipeBackLayout from taking over gestures that pass
        // through this group.
        setParentDisallowIntercept(true);
        return super.onInterceptTouchEvent(ev);
    }
}
