/*
 * Reply holding a URL and token for the H5 game center, read from keys "a" and "b" of the given
 * object itself, not from a nested entry.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

public class H5GameCenterResponse implements BaseResp{
    public static final String TYPE_NAME = "H5GameCenter";
    public final String keyUrl = "a";
    public final String keyToken = "b";
    /**
     * Both fields start empty, and fromJson sets a missing key back to "".
     */
    public String url = "";
    public String token = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        url = jsonObject.optString(keyUrl,"");
        token = jsonObject.optString(keyToken,"");
    }
}
