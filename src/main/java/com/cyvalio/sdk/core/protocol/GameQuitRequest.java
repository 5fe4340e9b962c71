/*
 * Game-quit request whose only content is an optional payload string under key "a", set through
 * setPayload before toJson is called.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GameQuitRequest implements BaseResp {
    public static final String TYPE_NAME = "GameQuit";
    public String payloadKey = "a";
    public String payload;

    public GameQuitRequest() {}

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // While payload is null, put removes the key, so the object comes out empty.
            // payloadKey is a mutable instance field and can be renamed per request.
            jsonObject.put(payloadKey,payload);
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

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
