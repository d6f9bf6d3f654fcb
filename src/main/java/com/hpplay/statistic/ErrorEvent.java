/*
 * Carries one error report made through Statistic.reportError: an id and a free-text description,
 * plus the local time at construction. toJson turns them into the JSON object that joins the
 * upload's items array.
 */
package com.hpplay.statistic;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends Statistic.Event {

    private String type;
    private String time;
    private String errorId;
    private String errorInfo;

    public ErrorEvent(String errorId, String errorInfo) {
        type = "error";
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        this.errorId = errorId;
        this.errorInfo = errorInfo;
    }

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            // A null errorId or errorInfo drops that key from the JSON object instead of writing a
            // null value.
            jsonEvent.put("error_id", errorId);
            jsonEvent.put("error_info", errorInfo);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }
}
