/*
 * Event-upload request built from five strings (name, type, data, time and extra) passed to the
 * constructor and written by toJson under keys "a" to "e". eventTime is a string, so the caller
 * chooses its format; fromJson ignores its input.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传事件
 */
public class UploadEventRequest implements BaseResp {
    public static final String TYPE_NAME = "UploadEvent";
    public final String keyEventName = "a";
    public final String keyEventType = "b";
    public final String keyEventData = "c";
    public final String keyEventTime = "d";
    public final String keyExtra = "e";

    public String eventName;
    public String eventType;
    public String eventData;
    public String eventTime;
    public String extra;

    /**
     * No argument is checked or defaulted.
     */
    public UploadEventRequest(String eventName, String eventType, String eventData, String eventTime, String extra) {
        this.eventName = eventName;
        this.eventType = eventType;
        this.eventData = eventData;
        this.eventTime = eventTime;
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Each value goes in as passed, so a null one drops its key and an empty string is
            // sent as "".
            jsonObject.put(keyEventName, eventName);
            jsonObject.put(keyEventType, eventType);
            jsonObject.put(keyEventData, eventData);
            jsonObject.put(keyEventTime, eventTime);
            jsonObject.put(keyExtra,extra);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }
}
