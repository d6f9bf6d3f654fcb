/*
 * Represents one app-defined event that Statistic.reportEvent queues. The constructor stamps the
 * current local time and a fixed zero duration. toJson turns the fields into one JSON object
 * string, which Statistic.buildPayload places in the upload's items array.
 */
package com.hpplay.statistic;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends Statistic.Event {

    private String type;
    private String time;
    private String eventId;
    private String duration;
    private String param;

    public CustomEvent(String eventId) {
        this.eventId = eventId;
        type = "event";
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        duration = "0";
    }

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            jsonEvent.put("duration", duration);
            jsonEvent.put("event_id", eventId);
            // A null param, which happens when reportEvent got a null map, makes JSONObject.put
            // drop the key, so the object then has no param entry.
            jsonEvent.put("param", param);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }
}
