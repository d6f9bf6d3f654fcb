/*
 * Shows or hides the soft keyboard through the input method service, either for a given view or
 * for whichever view currently has focus in an activity.
 */
package com.pelsavio.amway.boku.logic.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	/**
	 * hide the opened softinput
	 */
	public static void hideSoftInput(Activity context) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide from, so nothing happens.
		if (context.getCurrentFocus() != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			manager.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * show the softinput
	 * 
	 * @param view
	 *            Click on the view
	 * @param context
	 *            The caller's context
	 */
	public static void showSoftInput(View view, Activity context) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested first because the input method shows only for the focused view.
		view.requestFocus();
		manager.showSoftInput(view, 0);
	}

	public static boolean hideSoftInputFromView(View v,Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 places no such restriction on the hide; the manager's result for the request is
		// returned.
		return manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * show the softinput
	 * 
	 * @param activity
	 *            The caller's context
	 */
	public static void showSoftInputForFocus(Activity activity) {
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view in the activity has focus.
		if (activity.getCurrentFocus() != null) {
			// SHOW_IMPLICIT marks the request as not made explicitly by the user.
			manager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
