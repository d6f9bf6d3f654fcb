/*
 * Takes a snapshot of device details at login. The constructor reads the SIM operator name, Wi-Fi
 * MAC, screen size and density, device and subscriber ids, and the installed non-system apps from
 * system services, and toJson writes the scalar fields into one JSON object. Statistic.login
 * builds it with the stored application context, so every reading happens on the caller's thread
 * at construction time.
 */
package com.hpplay.statistic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEvent extends Statistic.Event {

    private String type;
    private String time;
    private String carrier;
    private String mac;
    private String resolution;
    private String dpi;
    private String imei;
    private String imsi;
    private List<AppInfo> apps;

    /**
     * Any failure in these service lookups reaches Statistic.login, which catches it and queues
     * nothing.
     */
    public LoginEvent(Context context) {
        type = "login";
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrier = mTelephonyManager.getSimOperatorName();
        WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiService.getConnectionInfo();
        // mac starts empty so that a missing connection info and a null address both serialize as
        // an empty string rather than dropping the key.
        mac = "";
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress();
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Height and width are joined with no separator, so a 1920 by 1080 portrait screen yields
        // "19201080".
        resolution = displayMetrics.heightPixels + "" + displayMetrics.widthPixels;
        dpi = displayMetrics.densityDpi + "";
        imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        apps = new ArrayList<>();
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            // FLAG_SYSTEM is a single bit, so the AND gives 0 for user-installed packages, which
            // are kept, and a positive value for system packages, which are skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                AppInfo appInfo = new AppInfo();
                appInfo.setAppName(context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
                appInfo.setPackageName(packageInfo.packageName);
                appInfo.setVersionName(packageInfo.versionName);
                apps.add(appInfo);
            }
        }
    }

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            jsonEvent.put("carrier", carrier);
            jsonEvent.put("mac", mac);
            jsonEvent.put("resolution", resolution);
            jsonEvent.put("dpi", dpi);
            jsonEvent.put("imei", imei);
            jsonEvent.put("imsi", imsi);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }

    /**
     * Plain holder for one installed app's package name, label and version name, filled through
     * its setters in the constructor above.
     */
    public static class AppInfo {
        private String packageName;
        private String appName;
        private String versionName;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
