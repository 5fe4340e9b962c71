/*
 * Online-time report holding start, end and duration as boxed Longs plus an optional red-dot
 * state, serialized by toJson under keys "a" to "d"; fromJson is empty.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTimeRequest implements BaseResp {
    public static final String TYPE_NAME = "OnlineTime";
    public String keyStartTime = "a";
    public String keyEndTime = "b";
    public String keyDuration = "c";
    public String keyRedDot = "d";

    /**
     * Boxed, so an unset time stays null; put then drops that key instead of writing 0.
     */
    public Long startTime;
    public Long endTime;
    public Long onlineDuration;


    public SdkRedDot redDot;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyStartTime, startTime);
            jsonObject.put(keyEndTime, endTime);
            jsonObject.put(keyDuration, onlineDuration);

            // The red dot is nested as its own JSON object built by SdkRedDot.toJson, and is left
            // out entirely when null.
            if (redDot != null) {
                jsonObject.put(keyRedDot, redDot.toJson());
            }

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName(){
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
