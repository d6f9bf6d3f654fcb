/*
 * An EditText that takes no touch input until setOnResponse(true) is called. Touches are otherwise
 * passed back unhandled to the views behind it.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
	private boolean isOnResponse = false;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning false means the down event is not consumed, so this view gets nothing more from
	 * that gesture.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isOnResponse) {
			return super.dispatchTouchEvent(event);
		} else {
			return false;
		}
	}

	public void setOnResponse(boolean b) {
		isOnResponse = b;
	}

}
