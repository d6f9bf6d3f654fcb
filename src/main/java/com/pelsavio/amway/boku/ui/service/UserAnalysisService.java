/*
 * Starts the download manager from a background service. Each start command creates or fetches
 * DownloadManager's single instance and, on Android O and later, promotes the service to
 * foreground with an empty low-importance notification. onCreate also promotes the service, so the
 * foreground call runs both when the service is created and after every command.
 */
package com.pelsavio.amway.boku.ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import com.pelsavio.amway.boku.logic.download.DownloadManager;

public class UserAnalysisService extends Service {
    private static boolean analysisStarted = false;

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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundChannel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creating the download manager resumes the downloads left at status -2.
        DownloadManager.getInstance(getApplicationContext());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            startForegroundChannel();
        }

        // Returns Service's default start mode, which is START_STICKY unless the app runs in
        // compatibility mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
