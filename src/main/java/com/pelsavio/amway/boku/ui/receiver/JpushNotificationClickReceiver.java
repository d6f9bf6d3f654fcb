/*
 * Handles a tap on a push notification by reading the JpushBean carried in the broadcast and
 * asking the backend for the live info of that video id. The app is then opened according to the
 * reply. A successful reply with result 1 and data starts the home screen with the live video
 * screen above it, passing the returned id and web URL. Any other reply, or a request error, opens
 * only the home screen with the showJpushDialog flag set.
 */
package com.pelsavio.amway.boku.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.amway.boku.logic.api.ApiConstants;
import com.pelsavio.amway.boku.logic.bean.JpushBean;
import com.pelsavio.amway.boku.logic.net.RequestCallback;
import com.pelsavio.amway.boku.logic.net.RequestHelper;
import com.pelsavio.amway.boku.logic.model.OnLiveModel;
import com.pelsavio.amway.boku.ui.activity.HomeActivity2;
import com.pelsavio.amway.boku.ui.activity.VideoOnLive;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class JpushNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        JpushBean jpushBean = intent.getParcelableExtra("JpushBean");
        // JpushReceiver puts the bean under this key; without it there is no video id to query, so
        // the tap opens nothing.
        if (jpushBean == null) {
            return;
        }
        String url = ApiConstants.backendHost + "/boku/queryLiveInfo?video_id="+ jpushBean.getVideoid() + "&system=android";
        RequestHelper.get(url, null, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Fields with any of these modifiers are skipped when parsing.
                OnLiveModel model = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson(response, OnLiveModel.class);
                if (model == null || model.getResult() != 1 || model.getData() == null) {
                    Intent intent1 = new Intent(context, HomeActivity2.class);
                    intent1.setAction(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required because the activity is started from a receiver
                    // context, not from an activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent1.putExtra("showJpushDialog", true);
                    context.startActivity(intent1);
                } else {
                    Intent[] intents = new Intent[2];
                    // Both intents are started together, so the home screen sits under the video
                    // screen in a fresh task and backing out of the video returns home.
                    intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, HomeActivity2.class));
                    intents[0].setAction(Intent.ACTION_MAIN);
                    intents[0].addCategory(Intent.CATEGORY_LAUNCHER);
                    intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intents[1] = new Intent(context, VideoOnLive.class);
                    // Appending the id to an empty string stores the extra as a String rather than
                    // a number.
                    intents[1].putExtra("videoId", model.getData().getId() + "");
                    intents[1].putExtra("web_url", model.getData().getWeburl());
                    context.startActivities(intents);
                }
            }

            @Override
            public void onError(Throwable e) {
                // This is the same fallback as the failed-reply branch, so a network error still
                // opens the app.
                Intent intent1 = new Intent(context, HomeActivity2.class);
                intent1.setAction(Intent.ACTION_MAIN);
                intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent1.putExtra("showJpushDialog", true);
                context.startActivity(intent1);
            }
        });
    }

}
