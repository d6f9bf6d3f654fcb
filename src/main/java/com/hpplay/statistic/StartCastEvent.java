/*
 * Records the start of a cast together with the client device's name, MAC and model. Its token is
 * the boot-relative clock reading taken at construction. Statistic.endCast later scans the queue
 * for the last StartCastEvent, parses this token back to a long to compute the duration, and
 * copies the token, cast type and cast info into the EndCastEvent.
 */
package com.hpplay.statistic;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCastEvent extends Statistic.Event {

    private String type;
    private String time;
    private String castType;
    private String castInfo;
    private String token;
    private String clientName;
    private String clientMac;
    private String clientModel;

    public StartCastEvent(String castType, String castInfo, String clientMac, String clientName, String clientModel) {
        type = "startcast";
        this.castType = castType;
        this.castInfo = castInfo;
        this.clientMac = clientMac;
        this.clientName = clientName;
        this.clientModel = clientModel;
        // elapsedRealtime counts milliseconds since boot and ignores wall-clock changes, so the
        // difference endCast takes stays correct if the user changes the time. The same number
        // serves as the id that pairs start and end records.
        token = "" + SystemClock.elapsedRealtime();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * endCast reads these three getters to match the requested cast type and to fill the end
     * record.
     */
    public String getCastType() {
        return castType;
    }

    public String getCastInfo() {
        return castInfo;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toJson() {
        JSONObject jsonEvent = new JSONObject();
        try {
            jsonEvent.put("type", type);
            jsonEvent.put("time", time);
            jsonEvent.put("cast_type", castType);
            jsonEvent.put("cast_info", castInfo);
            jsonEvent.put("client_name", clientName);
            jsonEvent.put("client_mac", clientMac);
            jsonEvent.put("client_model", clientModel);
            jsonEvent.put("token", token);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonEvent.toString();
    }
}
