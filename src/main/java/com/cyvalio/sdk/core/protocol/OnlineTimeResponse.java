/*
 * Online-time reply parsed from a nested object stored under "OnlineTimeResp". fromJson reads
 * start and end times, a status code, a message and an optional red-dot object, which it hands to
 * the SdkRedDot already held in redDot. toJson returns null, and the getters and setters expose
 * the public fields.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

public class OnlineTimeResponse implements BaseResp {
    public static final String TYPE_NAME = "OnlineTimeResp";
    static public final String KEY_START_TIME = "a";
    static public final String KEY_END_TIME = "b";
    static public final String KEY_STATUS = "c";
    static public final String KEY_MESSAGE = "d";
    static public final String KEY_RED_DOT = "e";


    public Long startTime;
    public Long endTime;
    public int status;
    public String message;
    /**
     * Created eagerly because fromJson fills this instance in place instead of building a new one;
     * repeated parses append to its item list.
     */
    public SdkRedDot redDot = new SdkRedDot();

    @Override
    public JSONObject toJson() {
        return null;
    }
    @Override
    public String getTypeName(){
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject ==  null) {
            return;
        }
        JSONObject data = (JSONObject)jsonObject.opt(getTypeName());
        if (data == null) {
            return;
        }

        // Missing times become 0 rather than null, so after a parse that reaches here both Longs
        // are non-null.
        startTime = data.optLong(KEY_START_TIME,0L);
        endTime = data.optLong(KEY_END_TIME,0l);
        status = data.optInt(KEY_STATUS,0);
        message = data.optString(KEY_MESSAGE,"");

        // Without a red-dot entry, the existing redDot keeps its previous content.
        JSONObject redDotObj = (JSONObject)data.opt(KEY_RED_DOT);
        if (redDotObj != null) {
            redDot.fromJson(redDotObj);
        }
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setRedDot(SdkRedDot redDot) {
        this.redDot = redDot;
    }

    public SdkRedDot getRedDot() {
        return redDot;
    }
}
