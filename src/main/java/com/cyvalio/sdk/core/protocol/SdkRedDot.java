/*
 * Red-dot notice with a title, content, a timestamp and a list of module entries, using keys "a"
 * to "d". Modules are converted one by one through SdkRedDotModule, and toJson writes the list as
 * a JSON array encoded into a string. fromJson accepts that list either as a real array or as such
 * a string.
 */
package com.cyvalio.sdk.core.protocol;

import java.util.ArrayList;
import java.util.List;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkRedDot implements BaseResp {
    public static final String TYPE_NAME = "SdkReddot";
    public final String keyTitle = "a";
    public final String keyContent = "b";
    public final String keyItems = "c";
    public final String keyTimestamp = "d";

    public String title = "";
    public String content = "";
    public long timestamp = 0;
    public List<SdkRedDotModule> items = new ArrayList<>();

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyTitle, title);
            jsonObject.put(keyContent, content);
            // When items is non-null, this entry is overwritten below by the encoded string. When
            // items is null, put removes the key, so "c" is then absent.
            jsonObject.put(keyItems, items);

            JSONArray jSONArray = new JSONArray();
            if (items != null) {
                for (SdkRedDotModule s : items) {
                    jSONArray.put(s.toJson());
                }

                // The array is stored as its text, so the receiver sees a string value, which
                // fromJson turns back into an array.
                jsonObject.put(keyItems, jSONArray.toString());
             }

            jsonObject.put(keyTimestamp, timestamp);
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
        if (jsonObject ==  null) {
            return;
        }

        title = jsonObject.optString(keyTitle,"");
        content = jsonObject.optString(keyContent,"");

        timestamp = jsonObject.optLong(keyTimestamp,0l);

        // optJSONArray returns null for a missing or non-array value; a string value is parsed
        // as an array, otherwise items is left untouched.
        JSONArray items_array = jsonObject.optJSONArray(keyItems);

        try {
            if (items_array == null && jsonObject.opt(keyItems) instanceof String) {
                items_array = new JSONArray(jsonObject.getString(keyItems));
            }
            // Modules are appended without clearing the list, so parsing twice into one instance
            // duplicates entries. An element that is not an object throws and stops the loop,
            // keeping the modules already added.
            if (items_array != null && items_array.length() > 0) {
                int item_count = items_array.length();
                for (int i = 0; i < item_count; ++i) {
                    SdkRedDotModule module = new SdkRedDotModule();
                    module.fromJson(items_array.getJSONObject(i));
                    items.add(module);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
