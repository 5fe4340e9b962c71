/*
 * Reads a gift bag list that sits under the key "ActivityGiftBagResp" in the given object. The
 * wrapper's "a" array is parsed element by element through ActivityGiftBag.fromJson into giftBags.
 * toJson returns null, so this type is only ever read.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game gift package related information
 *
*/
public class ActivityGiftBagResp implements BaseResp {
    /**
     * "a" holds the gift bag array inside the wrapped object.
     */
    public final String keyGiftBags = "a";

    public ArrayList<ActivityGiftBag> giftBags = new ArrayList<ActivityGiftBag>();

    /**
     * Raw array from the last parse.
     */
    public JSONArray giftBagsArray = null;

    @Override
    public JSONObject toJson() {
        return null;
    }

    public static final String TYPE_NAME = "ActivityGiftBagResp";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }


    @Override
    public void fromJson(JSONObject jobj) {
        if (jobj != null) {
            // A missing wrapper leaves the list unchanged; a non-object value under the type name
            // throws ClassCastException.
            jobj = (JSONObject) jobj.opt(getTypeName());
            if (jobj != null) {
                try {
                    giftBagsArray = jobj.optJSONArray(keyGiftBags);
                    if (giftBagsArray != null && giftBagsArray.length() > 0) {
                        final int len = giftBagsArray.length();
                        for (int i = 0; i < len; i++) {
                            ActivityGiftBag giftBag = new ActivityGiftBag();
                            // A non-object element throws and ends the loop, keeping the bags
                            // already added.
                            giftBag.fromJson(giftBagsArray.getJSONObject(i));
                            // Appends, so parsing twice into one instance duplicates every entry.
                            giftBags.add(giftBag);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public ArrayList<ActivityGiftBag> getGiftBags() {
        return giftBags;
    }

    public void setGiftBags(ArrayList<ActivityGiftBag> giftBags) {
        this.giftBags = giftBags;
    }
}
