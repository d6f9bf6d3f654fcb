package com.pelsavio.amway.boku.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.calneren.android.utils.network.NetworkUtils;
import com.pelsavio.amway.boku.ui.application.AmwayApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmintStatisticalDataService extends Service {
    private String requestUrl = "";
    private String partnerId = "";

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundChannel(){
        String CHANNEL_ONE_ID = "id";
        String CHANNEL_ONE_NAME ="name";
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);

        Notification notification = new Notification.Builder(getApplicationContext(),CHANNEL_ONE_ID)
                .build();
        startForeground(3, notification);
    }

    /**
     * Sends nothing when offline. A response whose "result" is 0 sends the same type again, so the
     * request repeats until the server returns something else or the call fails; then, or when
     * offline, the service stops itself.
     */
    private void sendStatistic(final int type){
        if (!NetworkUtils.isNetworkAvailable(SubmintStatisticalDataService.this)) {
            stopSelf();
            return;
        }

        // The type and partner id go after the statistics URL set in AmwayApplication, afresh on
        // each send.
        requestUrl = AmwayApplication.statisticUrl;

        requestUrl = requestUrl + type + "&p_id=" + partnerId;

        RequestHelper.get(requestUrl, null, new RequestCallback<String>() {

            @Override
            public void onSuccess(String jsonStr) {
                try {
                    if (new JSONObject(jsonStr).getInt("result") == 0){
                        sendStatistic(type);
                        return;
                    }

                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                stopSelf();
            }

            @Override
            public void onError(Throwable error) {
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        requestUrl = "http://203.0.113.115/boku_statistic/index.php/api/live_ststc?type=";

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundChannel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent.getIntExtra("type", 0);
        sendStatistic(type);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundChannel();
        }

        // Each start sends one request; a killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

}
