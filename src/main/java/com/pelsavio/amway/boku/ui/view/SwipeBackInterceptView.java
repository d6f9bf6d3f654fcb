/*
 * Layout that, each time it is asked whether to intercept a touch, first finds the view with id
 * swipe in its root view and tells that SwipeBackLayout not to intercept. This keeps the
 * swipe-back gesture from taking touches that pass through here, while this layout's own
 * interception is left to RelativeLayout.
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
public class SwipeBackInterceptView extends RelativeLayout {

    public SwipeBackInterceptView(Context context) {
        super(context);
        resources = context.getApplicationContext().getResources();
    }

    public SwipeBackInterceptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = context.getApplicationContext().getResources();
    }

    /**
     * Application resources, used only to resolve the swipe id by name.
     */
    protected Resources resources;

    public final String className = SwipeBackInterceptView.class.getName();

    /*
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        // The request is made before the default interception decision, on every call.
        setParentDisallowIntercept(true);
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    private void setParentDisallowIntercept(boolean disallowIntercept) {

        String PACKAGE_NAME = getContext().getPackageName();

        int swipeId = resources.getIdentifier("swipe", "id", PACKAGE_NAME);
        // A view with id swipe must be present in the root view before any touch reaches this
        // layout, because the lookup result is used directly.
        SwipeBackLayout mSwipeBackLayout = (SwipeBackLayout) getRootView().findViewById(swipeId);
        mSwipeBackLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
