/*
 * Broadcasts a finish request carrying the video id under an action built from the package name.
 * About 300 ms later it opens VideoDetailActivity for the same id in a new task.
 */
package com.pelsavio.amway.boku.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class NotificationReceiver extends BroadcastReceiver {

    private android.os.Handler handler = new android.os.Handler();

    @Override
    public void onReceive(final Context context, final  Intent intent) {

        if (intent == null) {
            return;
        }

        // A missing extra gives 0, and that value is still forwarded to both the broadcast and the
        // activity.
        final int videoId = intent.getIntExtra("videoId", 0);

        Intent intent2 = new Intent("finish_intent_filter" + context.getPackageName());
        intent2.putExtra("videoId",videoId);
        context.sendBroadcast(intent2);
        handler.postDelayed(() -> {
            Intent intent1 = new Intent();
            intent1.setClassName(context.getPackageName(), "com.pelsavio.amway.boku.ui.activity.VideoDetailActivity");
            intent1.putExtra("videoId",videoId);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        },300);
    }
}
