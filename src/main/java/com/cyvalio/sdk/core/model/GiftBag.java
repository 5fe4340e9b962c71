/*
 * Describes one gift bag with its id, name, type and item list, built from a flat JSON object by
 * fromJson. Each element of the items array becomes a GiftBagItem through that class's fromJson.
 * GiftBagCenter creates GiftBag instances the same way for its own array. toJson returns null, so
 * the class is read-only.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftBag implements BaseResp {
    public final String keyGiftBagId;
    public final String keyGiftBagName;
    public final String keyGiftBagType;
    public final String keyItems;
    public String giftBagId;
    public String giftBagName;
    public String giftBagType;
    public ArrayList<GiftBagItem> items;
    /**
     * Holds the raw array from the last parse. toString prints this array rather than the parsed
     * items.
     */
    public JSONArray itemsArray;

    public GiftBag() {
        keyGiftBagId = "a";
        keyGiftBagName = "b";
        keyGiftBagType = "c";
        keyItems = "d";
        items = new ArrayList<GiftBagItem>();
        itemsArray = null;
    }

    @Override

    public JSONObject toJson() {
        return null;
    }

    /**
     * Returns "chargeLists", the same string that PaymentInfo returns. fromJson here does not use
     * it, since it reads its keys directly from the given object.
     */
    @Override

    public String getTypeName() {
        return "chargeLists";
    }

    public String getGiftBagId() {
        return giftBagId;
    }

    public ArrayList<GiftBagItem> getItems() {
        return items;
    }

    public String getGiftBagName() {
        return giftBagName;
    }

    public String getGiftBagType() {
        return giftBagType;
    }

    @Override

    public String toString() {
        return "GiftBag{" +
                "giftBagId='" + giftBagId + '\'' +
                ", giftBagName='" + giftBagName + '\'' +
                ", giftBagType='" + giftBagType + '\'' +
                ", tpays=" + itemsArray +
                '}';
    }

    /**
     * Items are appended to the existing list, so parsing twice into one instance repeats them. A
     * non-object element makes getJSONObject throw, which ends the loop and keeps the items added
     * before it. A null argument changes nothing.
     */
    @Override

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                giftBagId = jsonObject.isNull(keyGiftBagId) ? null : jsonObject.getString(keyGiftBagId);
                giftBagName = jsonObject.isNull(keyGiftBagName) ? null : jsonObject.getString(keyGiftBagName);
                giftBagType = jsonObject.isNull(keyGiftBagType) ? null : jsonObject.getString(keyGiftBagType);

                // itemsArray keeps the raw array, while items holds the parsed GiftBagItem objects.
                itemsArray = jsonObject.optJSONArray(keyItems);

                if (itemsArray != null && itemsArray.length() > 0) {
                    int len = itemsArray.length();
                    GiftBagItem item;
                    for (int i = 0; i < len; ++i) {
                        item = new GiftBagItem();
                        item.fromJson(itemsArray.getJSONObject(i));
                        this.items.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
