/*
 * Pairs a key string with an int version and converts them to and from JSON under "a" and "b".
 * NoticeReq serializes a list of these into its request.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCache implements BaseResp {
    public final String keyKey;
    public final String keyVersion;
    public String key;
    public int version;

    public NoticeCache() {
        keyKey = "a";
        keyVersion = "b";
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyKey, key);
            jsonObject.put(keyVersion, version);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTypeName() {
        return "NoticeCache";
    }

    /**
     * A missing version reads as 0 and a missing key reads as null. A null argument leaves both
     * fields unchanged.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                key = jsonObject.isNull(keyKey) ? null : jsonObject.getString(keyKey);
                version = jsonObject.isNull(keyVersion) ? 0 : jsonObject.getInt(keyVersion);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
