/*
 * Wraps the private config shared preferences with one editor that is reused for every write; each
 * putString commits synchronously, so a following getString sees the new value.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public PreferenceStore(Context context) {
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value).commit();
	}

	public String getString(String key, String defVal) {
		return prefs.getString(key, defVal);
	}
}
