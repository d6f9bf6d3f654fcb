/*
 * Marks the end of a session, stamping the local time and the session length when Statistic.logout
 * builds it.
 */
package com.hpplay.statistic;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutEvent extends Statistic.Event {

    private String type;
    private String time;
    private String duration;

    public LogoutEvent() {
        type = "logout";
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The value is seconds since Statistic.startTime, which scheduleUpload sets during init.
        // Integer division truncates, so 90500 ms gives "90".
        duration = (System.currentTimeMillis() - Statistic.startTime) / 1000 + "";
    }

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            jsonEvent.put("duration", duration);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }
}
