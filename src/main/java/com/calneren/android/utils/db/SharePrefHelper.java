package com.calneren.android.utils.db;

import android.content.Context;

import com.calneren.android.utils.prefs.PrefsHelper;

/**
 * The settings store under set/get/remove names; it reads and writes the same preferences file
 * as PrefsHelper.
 */
public class SharePrefHelper extends PrefsHelper {

    private static SharePrefHelper instance;

    private SharePrefHelper(Context context) {
        super(context);
    }

    public static synchronized SharePrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharePrefHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setPref(String key, String value) {
        putString(key, value);
    }

    public void setPref(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setPref(String key, int value) {
        putInt(key, value);
    }

    public void setPref(String key, long value) {
        putLong(key, value);
    }

    public String getPref(String key, String defValue) {
        return getString(key, defValue);
    }

    public boolean getPref(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int getPref(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long getPref(String key, long defValue) {
        return getLong(key, defValue);
    }

    public boolean removePref(String key) {
        return remove(key);
    }
}
