package com.calneren.android.utils.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.calneren.android.utils.connectivity.ConnectivityUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 网络工具类
 */
public class NetworkUtils {
    /**
     * Check if there is any connectivity
     *
     * @param context context Context
     * @return whether if there has network connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // Not wrapped like the Wi-Fi checks, so an exception from ConnectivityUtils reaches the
        // caller.
        return ConnectivityUtils.isNetworkAvailable(context);
    }

    /**
     * check WIFI is available
     *
     * @param context context
     * @return Wifi is available return true, other return false
     */
    public static boolean isWifiAvailable(Context context) {
        try {
            // Any exception is silently treated as no Wi-Fi.
            return ConnectivityUtils.isWifiAvailable(context);
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    /**
     * check the connected network is mobile data
     */
    public static boolean isMobileNetwork(Context context) {
        return ConnectivityUtils.isMobileNetwork(context);
    }

    /**
     * check WIFI_DATA is enabled
     *
     * @param context context
     * @return WIFI_DATA is enabled return true, other return false
     */
    @SuppressLint("LongLogTag")
    public static boolean isWifiDataEnabled(Context context) {
        try {
            // Failures are logged and reported as disabled rather than thrown.
            return ConnectivityUtils.isWifiDataEnabled(context);
        } catch (Exception e) {
            Log.e("httpUtils.isWifiDataEnable()", "" + e.getMessage());
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
