/*
 * Holds one item of a gift bag and maps it to and from a flat JSON object with keys "a" through
 * "g". GiftBag.fromJson creates one instance per element of its items array and calls fromJson on
 * it. toJson writes the same keys, so a written item reads back with the same values.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagItem implements BaseResp {
    public final String keyGiftBagId;
    public final String keyItemId;
    public final String keyItemName;
    public final String keyItemDesc;
    public final String keyItemBonus;
    public final String keyQuantity;
    public final String keyItemExtra;
    public String giftBagId;
    public String itemId;
    public String itemName;
    public String itemDesc;
    public String itemBonus;
    /**
     * Quantity is an int, unlike the other fields. It is written as a number and reads as 0 when
     * its key is missing or JSON null.
     */
    public int quantity;
    public String itemExtra;

    public GiftBagItem() {
        keyGiftBagId = "a";
        keyItemId = "b";
        keyItemName = "c";
        keyItemDesc = "d";
        keyItemBonus = "e";
        keyQuantity = "f";
        keyItemExtra = "g";
    }

    /**
     * String fields that are null are left out, since put with a null value removes the key, while
     * quantity is always written. For example, an item with only quantity 2 set yields {"f":2}.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyGiftBagId, giftBagId);
            jsonObject.put(keyItemId, itemId);
            jsonObject.put(keyItemName, itemName);
            jsonObject.put(keyItemDesc, itemDesc);
            jsonObject.put(keyItemBonus, itemBonus);
            jsonObject.put(keyQuantity, quantity);
            jsonObject.put(keyItemExtra, itemExtra);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName() {
        return "GiftBagItem";
    }

    public String getGiftBagId() {
        return giftBagId;
    }

    public String getItemBonus() {
        return itemBonus;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getItemExtra() {
        return itemExtra;
    }

    /**
     * quantity and itemExtra are not part of the printed text.
     */
    @Override
    public String toString() {
        return "GiftBagItem{" +
                "giftBagId='" + giftBagId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", itemBonus='" + itemBonus + '\'' +
                '}';
    }

    /**
     * Fields are read in key order. A JSONException, such as one from a quantity that is not
     * numeric, leaves the fields after it unchanged, while the fields before it are already
     * updated. A null argument changes nothing.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                giftBagId = jsonObject.isNull(keyGiftBagId) ? null : jsonObject.getString(keyGiftBagId);
                itemId = jsonObject.isNull(keyItemId) ? null : jsonObject.getString(keyItemId);
                itemName = jsonObject.isNull(keyItemName) ? null : jsonObject.getString(keyItemName);
                itemDesc = jsonObject.isNull(keyItemDesc) ? null : jsonObject.getString(keyItemDesc);
                itemBonus = jsonObject.isNull(keyItemBonus) ? null : jsonObject.getString(keyItemBonus);
                quantity = jsonObject.isNull(keyQuantity) ? 0 : jsonObject.getInt(keyQuantity);
                itemExtra = jsonObject.isNull(keyItemExtra) ? null : jsonObject.getString(keyItemExtra);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
