/*
 * ViewPager whose swiping can be limited. With scrollable false, it swallows any move whose x has
 * grown since the last recorded point, so only leftward drags reach the pager. setScrollble(true)
 * restores normal dispatch.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GuideViewPager extends ViewPager {
	
	private boolean scrollable = false;
	private float lastX;

	public GuideViewPager(Context context) {
		super(context);
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if (scrollable) {
			return super.dispatchTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				
				// Returning true consumes the move without updating lastX, so rightward drift
				// keeps being measured from the last accepted point.
				if (ev.getX() - lastX > 0) {//向右滑
					
					return true;
				}
				lastX = ev.getX();
				break;

			}
			return super.dispatchTouchEvent(ev);
		}
	}
	
	public void setScrollble(boolean b) {
		this.scrollable = b;
	}

}
