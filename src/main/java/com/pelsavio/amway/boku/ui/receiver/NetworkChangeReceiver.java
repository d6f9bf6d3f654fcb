package com.pelsavio.amway.boku.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.calneren.android.utils.network.NetworkUtils;
import com.pelsavio.amway.boku.ui.activity.NetWorkChangeHintActivity;

/**
 * Network change receiver (CONNECTIVITY_CHANGE, registered by AmwayApplication): currentSsid is
 * the Wi-Fi network the app started on, which the splash screen records. A change away from it
 * opens NetWorkChangeHintActivity once, and the network changed to becomes the known one.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static String currentSsid;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Started on mobile data: no Wi-Fi network is known, so nothing to compare with.
        if (currentSsid == null) {
            return;
        }
        // As on the splash screen, any non-mobile connection counts as Wi-Fi.
        String ssid = NetworkUtils.isMobileNetwork(context) ? null
                : ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        if (currentSsid.equals(ssid)) {
            return;
        }
        currentSsid = ssid;
        Intent hint = new Intent(context, NetWorkChangeHintActivity.class);
        hint.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(hint);
    }
}
