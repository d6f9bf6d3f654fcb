/*
 * Keeps a process-wide static list of registered activities so one of them can finish all the
 * others; entries stay in the list after finishing, so the loop skips those already finishing.
 */
package com.pelsavio.amway.boku.logic.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	public static List<Activity> activityStack = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public static void finishOtherActivities(Activity self) {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing() && activity != self) {
				activity.finish();
			}
		}
	}
}
