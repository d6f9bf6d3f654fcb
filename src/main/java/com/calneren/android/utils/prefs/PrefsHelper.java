package com.calneren.android.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Wrapper around the native SharedPreferences.
 */
public class PrefsHelper {
    private final String prefsName = "calneren.prefs";

    private static PrefsHelper instance;

    /**
     * Lazily created and not synchronized; the first context passed decides the preferences file,
     * and later contexts are ignored.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    private SharedPreferences preferences = null;

    protected PrefsHelper(Context context) {
        try {
            // A package context for this same package is used to open the file; if the lookup
            // fails, preferences stays null and every later get or put throws a
            // NullPointerException.
            Context prefsContext = context.createPackageContext(context.getPackageName(),
                    Context.CONTEXT_IGNORE_SECURITY);

            preferences = prefsContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * This save the value with key and int type
     *
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // result is dropped here, so a failed write goes unnoticed.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * This save the value with key and long type
     *
     * @param key
     * @param value
     */
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * This save the value with key and String type
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * This save the value with key and boolean type
     *
     * @param key
     * @param value
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * This removes the key
     *
     * @param key
     */
    public boolean remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // Unlike the put methods, reports whether the commit succeeded.
        return editor.commit();
    }

    /**
     * This the value of boolean type for the key
     *
     * @param key
     * @param defValue
     */
    public boolean getBoolean(String key, Boolean defValue) {
        // The Boolean default is unboxed, so passing null throws a NullPointerException.
        return preferences.getBoolean(key, defValue);
    }

    /**
     * This the int value for the key
     *
     * @param key
     * @param defValue
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * This the long value for the key
     *
     * @param key
     * @param defValue
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * This the value of String type for the key
     *
     * @param key
     * @param defValue
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
