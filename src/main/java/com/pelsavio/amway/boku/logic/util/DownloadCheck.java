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
		
		// True only if the package lookup returns without throwing NameNotFoundException.
		boolean bUse = false;
		try {
			context.getPackageManager().getApplicationInfo("", 8192);
			bUse = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			bUse = false;
		}
		return bUse;
	}
	
}
