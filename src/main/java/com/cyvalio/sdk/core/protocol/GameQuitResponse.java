/*
 * Game-quit reply type whose toJson returns null and whose fromJson only locates the nested object
 * stored under its own type name.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

public class GameQuitResponse implements BaseResp {
    public static final String TYPE_NAME = "GameQuitResp";
    static public final String resultKey = "a";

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
        // The reply body is looked up under the type name, not at top level; null input or a
        // missing entry returns early.
        JSONObject data = (JSONObject)jsonObject.opt(getTypeName());
        if (data == null) {
            return;
        }
    }
}
