package com.pelsavio.amway.boku.ui.application;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * The app's Application: starts the HTTP library, the database and the image loader, and keeps
 * the process-wide URLs the screens share.
 */
public class AmwayApplication extends Application {

    /**
     * The user protocol and privacy pages of the popConfig reply (data.url1 / data.url2); the
     * splash screen stores them, the menu screen reads them.
     */
    public static String userProtocolUrl;
    public static String privacyUrl;

    /**
     * Where SubmintStatisticalDataService sends its statistics.
     */
    public static String statisticUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ActiveAndroid.initialize(this);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
