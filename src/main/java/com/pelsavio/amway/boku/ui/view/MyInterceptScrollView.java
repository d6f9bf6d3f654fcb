/*
 * A ScrollView that takes a gesture away from its children only when the gesture is a vertical
 * drag. That means a drag longer than the touch slop and larger vertically than horizontally.
 * Horizontal drags stay with the children.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyInterceptScrollView extends ScrollView {
	/**
	 * The system's scaled minimum distance, in pixels, that a finger must move before the motion
	 * counts as a drag.
	 */
	private int touchSlop;

	private float downX;
	private float downY;
	private boolean intercepting;

	public MyInterceptScrollView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyInterceptScrollView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public MyInterceptScrollView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The result is discarded, but the call lets ScrollView keep tracking the gesture for its
		// own scrolling.
		super.onInterceptTouchEvent(event);
		int action = event.getAction();
		// Raw screen coordinates are used, so the deltas are not affected by this view's own
		// scrolling.
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = rawX;
			downY = rawY;
			intercepting = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = rawY - downY;
			float absDeltaX = Math.abs(rawX - downX);
			float absDeltaY = Math.abs(deltaY);
			// Example: touch slop 8, down at (100, 100) and move to (110, 130). absDeltaY is 30,
			// which is over 8 and over absDeltaX of 10, so the view intercepts. Once set,
			// intercepting stays true until the next ACTION_DOWN.
			if (absDeltaY > touchSlop && absDeltaY > absDeltaX) {
				intercepting = true;
				downY = rawY;
			}
			break;
		default:
			break;
		}
		return intercepting;
	}

}
