/*
 * Records the end of a cast session. Statistic.endCast builds it from the latest matching
 * StartCastEvent, so its token, cast type and cast info repeat the start event's values and let
 * the two records be paired. toJson writes every field into one JSON object string.
 */
package com.hpplay.statistic;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class EndCastEvent extends Statistic.Event {

    private String type;
    private String time;
    private String castType;
    private String castInfo;
    private String status;
    private String duration;
    private String token;

    /**
     * duration is a count of whole seconds held as a string, and endCast always passes "0" as
     * status. The time stamp is taken here, at the moment the end is recorded, not when the cast
     * started.
     */
    public EndCastEvent(String duration, String token, String status, String castType, String castInfo) {
        this.duration = duration;
        this.token = token;
        this.status = status;
        this.castType = castType;
        this.castInfo = castInfo;
        type = "endcast";
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();
        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            jsonEvent.put("cast_type", castType);
            jsonEvent.put("cast_info", castInfo);
            jsonEvent.put("status", status);
            jsonEvent.put("duration", duration);
            jsonEvent.put("token", token);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }
}
