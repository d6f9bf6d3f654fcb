/*
 * Refresh layout that remembers whether a child asked it not to intercept touches. While that flag
 * is set, events go through the inherited dispatchTouchEventSupper instead of the layout's own
 * dispatch, and lifting the finger clears the flag.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class FixRequestDisallowTouchEventPtrFrameLayout extends
		PtrClassicFrameLayout {

	// true for disallow intercept, false for not disallow intercept.
    private boolean disallowIntercept = false;

	public FixRequestDisallowTouchEventPtrFrameLayout(Context context) {
		super(context);
	}

	public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixRequestDisallowTouchEventPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Clearing the flag on ACTION_UP stops one child's request from outlasting its gesture.
		// The up event itself then takes the normal path, because the flag is already false.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// finger up , reset this flag
			this.requestDisallowInterceptTouchEvent(false);
		}

		// disallow this special event
		if (disallowIntercept) {
			return dispatchTouchEventSupper(e);
		} else {
			return super.dispatchTouchEvent(e);
		}
	}

	/**
	 * disallowIntercept for requestDisallowInterceptTouchEvent
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// The flag is stored before the request goes up the parent chain, so the next dispatch
		// already sees it.
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
}
