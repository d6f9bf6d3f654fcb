/*
 * Serializes page-transition fields (page id, source and target page, duration, param) into a JSON
 * object for the items array. The class never assigns these fields itself, so a new instance
 * serializes to an empty object, because org.json omits keys whose value is null.
 */
package com.hpplay.statistic;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PageEvent extends Statistic.Event {

    private String type;
    private String time;
    private String pageId;
    private String fromPage;
    private String toPage;
    private String duration;
    private String param;

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();

        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            jsonEvent.put("page_id", pageId);
            jsonEvent.put("from_page", fromPage);
            jsonEvent.put("to_page", toPage);
            jsonEvent.put("duration", duration);
            jsonEvent.put("param", param);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }
}
