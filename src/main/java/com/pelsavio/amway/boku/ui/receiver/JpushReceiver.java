/*
 * Turns a custom push message into a system notification. onReceive takes the message text from
 * the MESSAGE_RECEIVED broadcast and hands it to showNotification on a new thread. There the JSON
 * is parsed into a JpushBean and a notification is posted whose tap broadcasts the bean to
 * JpushNotificationClickReceiver. A JpushEvent with the same bean is also posted to the event bus
 * on the main thread.
 */
package com.pelsavio.amway.boku.ui.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.pelsavio.amway.boku.logic.bean.JpushBean;
import com.pelsavio.amway.boku.ui.bus.BusHolder;
import com.pelsavio.amway.boku.ui.event.JpushEvent;
import com.pelsavio.amway_boku.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class JpushReceiver extends BroadcastReceiver {

    @SuppressLint("NewApi")
    protected void showNotification(Context context, String message) {
        // Null or empty text yields neither a notification nor an event.
        if (message == null || message.length() <= 0) {
            return;
        }

        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
        final JpushBean jpushBean = gson.fromJson(message, JpushBean.class);
        if (jpushBean == null) {
            return;
        }

        // The video id serves as the notification id, so a second message for the same video
        // replaces the earlier notification rather than adding another.
        int notificationId = jpushBean.getVideoid();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.icon_55_2x);
        builder.setAutoCancel(true);
        builder.setContentTitle("示例应用");
        builder.setContentText(jpushBean.getNotification());

        Notification notification = builder.build();

        Intent intent = new Intent(context, JpushNotificationClickReceiver.class);
        intent.putExtra("JpushBean", jpushBean);
        // The notification id is the request code, so each video keeps its own PendingIntent
        // and its own extras.
        notification.contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(notificationId, notification);

        // 在主线程发送推送事件
        Handler mHandler = new Handler(Looper.getMainLooper());
        // The bus post is moved to the main looper because this method runs on the worker thread
        // started in onReceive.
        mHandler.post(() -> BusHolder.getBus().post(new JpushEvent(jpushBean)));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Any other JPush action is ignored.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            new Thread(() -> showNotification(context, message)).start();
        }
    }
}
