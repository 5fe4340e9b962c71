/*
 * Builds a request body that lists notice caches. toJson serializes each NoticeCache in caches
 * into an array stored under "a". The class is send-only, so fromJson does nothing.
 */
package com.cyvalio.sdk.core.model;

import java.util.List;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeReq implements BaseResp {
    public final String keyCaches;
    public List<NoticeCache> caches;
    public NoticeReq() {
        keyCaches = "a";
    }

    /**
     * When caches is null, the array stays null and put removes the key, giving {}. An empty list
     * gives {"a":[]}.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = null;
            if (caches != null) {
                array = new JSONArray();
                for (NoticeCache cache : caches) {
                    array.put(cache.toJson());
                }
            }
            jsonObject.put(keyCaches, array);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTypeName() {
        return "NoticeReq";
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // request only, nothing to parse
    }
}
