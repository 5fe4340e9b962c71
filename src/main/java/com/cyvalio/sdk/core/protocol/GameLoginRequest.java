/*
 * Game-login request carrying one integer type under key "a"; only toJson produces output, and
 * fromJson ignores its input.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLoginRequest implements BaseResp {
    public static final String TYPE_NAME = "GameLogin";
    public final String keyType = "a";
    public int type;

    public GameLoginRequest(int type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // put with an int and a constant non-null key cannot throw, so toJson returns the
            // object and the null after the catch is not reached.
            jsonObject.put(keyType, type);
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
