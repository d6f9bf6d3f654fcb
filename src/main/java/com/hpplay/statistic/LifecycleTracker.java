package com.hpplay.statistic;

import android.content.Context;

/**
 * Holds the application context that the statistics were started with. The SDK records no page
 * events (PageEvent and Statistic.pageEvent are never filled), so there is nothing more to track.
 */
public class LifecycleTracker {
    private static LifecycleTracker instance;
    private Context context;

    public static synchronized LifecycleTracker getInstance() {
        if (instance == null) {
            instance = new LifecycleTracker();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
