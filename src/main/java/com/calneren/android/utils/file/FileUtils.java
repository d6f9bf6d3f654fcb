package com.calneren.android.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
	/**
	 * File separator
	 */
	public static final String separator = File.separator;
	
	/**
	 * get the storage path
	 * @param context current context
	 * @return the best path.
	 */
	public static String getStoragePath(Context context) {
		// A read-only mount counts as unmounted, so the app's internal files directory is used
		// instead.
		if (isExternalStorageMounted()) {
			return getExternalStoragePath();
		} else {
			return context.getFilesDir().getAbsolutePath();
		}
	}
	
	/**
	 * check if the external storage is mounted.
	 * @return true if it is mounted, otherwise return false.
	 */
	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		// Read-only media is deliberately treated the same as unmounted.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return false;
		}
		return false;
	}
	
	/**
	 * check if there is an file for the parameter path
	 * @param filePathName the path name
	 * @return true if there is an file, otherwise return false
	 */
	public static boolean isFile(String filePathName) {
		File file = new File(filePathName);
		if (file.exists() && file.isFile()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Get the path of external storage
	 * @return the external storage path
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().toString();
	}
	
	
	/**
	 * check if there is an directory for the parameter path
	 * @param dirPathName the path name
	 * @return true if there is an directory, otherwise return false
	 */
	public static boolean isDirectory(String dirPathName) {
		File dir = new File(dirPathName);
		if (dir.exists() && dir.isDirectory()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Make directory for dirPathName
	 * @param dirPathName dirPathName
	 * @return true if the directories were created, otherwise return false 
	 */
	public static boolean makeDirs(String dirPathName) {
		File dir = new File(dirPathName);
		// Returns false when the directory already exists as well as on failure, so callers cannot
		// use false alone to detect an error.
		return dir.mkdirs();
	}
}
