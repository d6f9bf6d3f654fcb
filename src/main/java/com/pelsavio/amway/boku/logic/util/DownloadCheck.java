/*
 * Reports whether a package-manager lookup succeeds: true when getApplicationInfo returns, and
 * false, with the stack trace printed, when it throws NameNotFoundException.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DownloadCheck {
	
	/**
	 * 
	* @Description:  DownloadManager是否可用;
	* @param context
	* @return boolean 
	 *
	 */
	public static boolean isDownloadManagerExist(Context context){
		
		boolean exists = false;
		try {
			context.getPackageManager().getApplicationInfo("", PackageManager.GET_UNINSTALLED_PACKAGES);
			exists = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			exists = false;
		}
		return exists;
	}
	
}
