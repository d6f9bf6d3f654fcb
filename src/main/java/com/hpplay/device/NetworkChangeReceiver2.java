package com.hpplay.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hpplay.util.CastAppManager;
import com.hpplay.util.Logger;

class NetworkChangeReceiver2 extends BroadcastReceiver {
    final NetworkStateService service;

    NetworkChangeReceiver2(NetworkStateService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // message 66 starts browsing, 67 stops it
        String message;
        if ((networkInfo == null) || (!networkInfo.isAvailable())) {
            CastAppManager.getInstance().getLastCastDevices().clear();
            while (service.handler.hasMessages(67))
                service.handler.removeMessages(67);
            service.handler.sendEmptyMessageDelayed(67, 1000L);
            message = "Network disconnected";
        } else if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            CastAppManager.getInstance().getLastCastDevices().clear();
            while (service.handler.hasMessages(66))
                service.handler.removeMessages(66);
            service.handler.sendEmptyMessageDelayed(66, 1000L);
            message = "Network connected";
        } else {
            CastAppManager.getInstance().getLastCastDevices().clear();
            while (service.handler.hasMessages(67))
                service.handler.removeMessages(67);
            service.handler.sendEmptyMessageDelayed(67, 1000L);
            message = "Network connected TYPE_MOBILE";
        }
        Logger.logInfo("NetworkStateService", message);
    }
}
