/*
 * Parses the gift-bag center reply. fromJson finds the object stored under "GiftBagCenter", copies
 * five text fields from it, then turns each element of its array under "a" into a GiftBag appended
 * to giftBags. Each GiftBag in turn builds its own GiftBagItem list, so one call fills a
 * three-level tree. Nothing is serialized back, and toJson returns null.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagCenter implements BaseResp {
    public final String keyGiftBags;
    public final String keyShare;
    public final String keyActivityRules;
    public final String keyActivityDescOne;
    public final String keyActivityDescTwo;
    public final String keyActivityTip;
    public ArrayList<GiftBag> giftBags;
    public String share;
    public String activityRules;
    public String activityDescOne;
    public String activityDescTwo;
    public String activityTip;
    /**
     * Raw gift-bag array from the last parse, or null when the key was absent.
     */
    public JSONArray giftBagArray;

    public GiftBagCenter() {
        keyGiftBags = "a";
        keyShare = "b";
        keyActivityRules = "c";
        keyActivityDescOne = "d";
        keyActivityDescTwo = "e";
        keyActivityTip = "f";
        giftBags = new ArrayList<>();
        giftBagArray = null;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "GiftBagCenter";
    }

    public String getActivityDescOne() {
        return activityDescOne;
    }

    public String getActivityTip() {
        return activityTip;
    }

    public String getActivityDescTwo() {
        return activityDescTwo;
    }

    public String getActivityRules() {
        return activityRules;
    }

    public ArrayList<GiftBag> getGiftBags() {
        return giftBags;
    }

    public String getShare() {
        return share;
    }

    /**
     * Only the four text fields are printed; activityTip and the gift bags are left out.
     */
    @Override
    public String toString() {
        return "GiftBagCenter{" +
                "share='" + share + '\'' +
                ", activityRules='" + activityRules + '\'' +
                ", activityDescOne='" + activityDescOne + '\'' +
                ", activityDescTwo='" + activityDescTwo + '\'' +
                '}';
    }

    /**
     * The strings are read before the array, so a JSONException raised while reading the array
     * still leaves all five strings set. Gift bags are appended rather than replacing the list. A
     * missing wrapper object or a null argument leaves every field as it was.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject object = (JSONObject) jsonObject.opt(getTypeName());
            if (object != null) {
                try {
                    share = object.isNull(keyShare) ? null : object.getString(keyShare);
                    activityRules = object.isNull(keyActivityRules) ? null : object.getString(keyActivityRules);
                    activityDescOne = object.isNull(keyActivityDescOne) ? null : object.getString(keyActivityDescOne);
                    activityDescTwo = object.isNull(keyActivityDescTwo) ? null : object.getString(keyActivityDescTwo);
                    activityTip = object.isNull(keyActivityTip) ? null : object.getString(keyActivityTip);

                    giftBagArray = object.optJSONArray(keyGiftBags);

                    // An empty or missing array leaves giftBags as it was, which is an empty list
                    // on a fresh instance.
                    if (giftBagArray != null && giftBagArray.length() > 0) {
                        int len = giftBagArray.length();
                        GiftBag item;
                        for (int i = 0; i < len; ++i) {
                            item = new GiftBag();
                            item.fromJson(giftBagArray.getJSONObject(i));
                            this.giftBags.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
