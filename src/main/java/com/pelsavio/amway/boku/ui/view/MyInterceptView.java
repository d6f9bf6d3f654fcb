/*
 * Overlay layout that consumes every touch. It passes each event to its children, then tells a
 * sliding menu's above view and a swipe-back layout, both found by id in the root view, not to
 * intercept, and always reports the event handled. A click hides the overlay and, depending on the
 * directionType attribute, sets one of the AppPrefs flags to false.
 */
package com.pelsavio.amway.boku.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelsavio.amway.boku.logic.data.AppPrefs;
import com.pelsavio.amway_boku.R;
import com.calneren.android.swipeback.lib.SwipeBackLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 自定义viewgroup该类用于拦截事件，防止下层view收到触摸事件。
 */
public class MyInterceptView extends RelativeLayout implements View.OnClickListener {
	private Context context;
	private Resources resources;
	/**
	 * Read from the first attribute of R.styleable.direction, defaulting to 0. onClick maps the
	 * values 1..6 to AppPrefs setters.
	 */
	private int directionType;

	public MyInterceptView(Context context) {
		this(context, null);
	}

	public MyInterceptView(Context context, AttributeSet attrs) {
		// Delegates with R.attr.directionType as the default style attribute, then reads
		// directionType and registers the click listener. The one-argument constructor also
		// reaches this path, with null attrs.
		this(context, attrs, R.attr.directionType);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.direction);
		directionType = typeArray.getInt(0,0);
		typeArray.recycle();
		init(context);

	}

	public MyInterceptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}


	private void init(Context context) {
		this.context = context;
		Context applicationContext = context.getApplicationContext();
		resources = applicationContext.getResources();

		setOnClickListener(this);
	}

	private void setParentDisallowIntercept(boolean disallowIntercept) {
		String PACKAGE_NAME = getContext().getPackageName();

		// Both ids are resolved by name at runtime, so the layouts must use the ids
		// slidingmenumain and swipe. Whenever findViewById returns null, the request for that view
		// is skipped.
		int menuId = resources.getIdentifier("slidingmenumain", "id", PACKAGE_NAME);
		SlidingMenu mSlidingMenu = (SlidingMenu) getRootView().findViewById(menuId);

		if (mSlidingMenu != null) {
			mSlidingMenu.getAboveView().requestDisallowInterceptTouchEvent(disallowIntercept);
		}

		int swipeId = resources.getIdentifier("swipe", "id", PACKAGE_NAME);
		SwipeBackLayout mSwipeBackLayout = (SwipeBackLayout) getRootView().findViewById(swipeId);
		if (mSwipeBackLayout != null) {
			mSwipeBackLayout.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}



	/*
	 * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Children get the event first, and true is returned whatever they did, so no view beneath
		// the overlay receives the gesture.
		super.dispatchTouchEvent(e);
		setParentDisallowIntercept(true);
		return true;
	}

	@Override
	public void onClick(View v) {
		this.setVisibility(GONE);

		// Value 5, like any value outside 1..6, hides the view without changing a preference.
		if (directionType == 1) {
			AppPrefs.getInstance(context).setHomeDirection(false);
		}else if (directionType == 2) {
			AppPrefs.getInstance(context).setDetailDirection(false);
		}else if (directionType == 3) {
			AppPrefs.getInstance(context).setDownloadDirection(false);
		}else if (directionType == 4) {
			AppPrefs.getInstance(context).setVrPlay(false);
		}else if (directionType == 5) {
		}else if (directionType == 6) {
			AppPrefs.getInstance(context).setMusicPlay(false);
		}

	}
}
