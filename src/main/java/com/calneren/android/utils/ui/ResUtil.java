package com.calneren.android.utils.ui;

import android.content.Context;

/**
 * Looks up the app's resource ids by name.
 */
public class ResUtil {

    private static ResUtil instance;

    private final Context context;

    private ResUtil(Context context) {
        this.context = context;
    }

    public static synchronized ResUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ResUtil(context.getApplicationContext());
        }
        return instance;
    }

    private int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int layoutId(String name) {
        return id(name, "layout");
    }

    public int styleId(String name) {
        return id(name, "style");
    }

    public int viewId(String name) {
        return id(name, "id");
    }
}
