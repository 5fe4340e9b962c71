/*
 * Event-upload reply. fromJson finds the object nested under "UploadEventResp", keeps its "a"
 * array as rawEvents, and turns each element into a TipDialog appended to events. toJson returns
 * null.
 */
package com.cyvalio.sdk.core.protocol;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;
import com.cyvalio.sdk.core.user.TipDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传事件
 */
public class UploadEventResponse implements BaseResp {
    public static final String TYPE_NAME = "UploadEventResp";
    public final String keyList = "a";
    public ArrayList<TipDialog> events = new ArrayList<>();
    public JSONArray rawEvents = null;

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public JSONObject toJson() {
        return null;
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

        try {
            // rawEvents is replaced on every parse and is null when "a" is missing or not an
            // array, while events only grows.
            rawEvents = data.optJSONArray(keyList);
            if (rawEvents != null && rawEvents.length() > 0) {
                int count = rawEvents.length();

                for(int i = 0; i < count; ++i) {
                    TipDialog event = new TipDialog();
                    // An element that is not a JSON object throws here, ending the loop with the
                    // earlier dialogs kept.
                    event.fromJson(rawEvents.getJSONObject(i));
                    events.add(event);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
