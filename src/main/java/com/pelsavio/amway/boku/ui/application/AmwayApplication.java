package com.pelsavio.amway.boku.ui.application;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.ui.receiver.NetworkChangeReceiver;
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

    /** Where SubmintStatisticalDataService sends its statistics (the live statistics of serverHost). */
    public static String statisticUrl = ApiConstants.serverHost + "/boku_statistic/index.php/api/live_ststc?type=";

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

        // Network changes are compared with the Wi-Fi network the splash screen records in this
        // process, so the receiver lives as long as the process does.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // UserAnalysisService resumes the downloads an earlier run left unfinished.
        Intent analysis = new Intent().setClassName(this, "com.pelsavio.amway.boku.ui.service.UserAnalysisService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(analysis);
        } else {
            startService(analysis);
        }
    }
}
