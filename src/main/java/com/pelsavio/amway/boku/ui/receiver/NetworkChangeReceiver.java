package com.pelsavio.amway.boku.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Network change receiver; for now it only holds the SSID of the Wi-Fi network the app started
 * on, which the splash screen records.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public static String currentSsid;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
