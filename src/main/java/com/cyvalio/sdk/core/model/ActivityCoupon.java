/*
 * Holds one coupon and maps it to and from a JSON object with one-letter keys "a" to "j". toJson
 * writes the ten mapped fields and fromJson reads them back. A missing or JSON-null key becomes
 * null for strings and 0 for available and amount. selected and giftBagItems are never written to
 * or read from JSON, so they exist only in memory and are set through their setters.
 */
package com.cyvalio.sdk.core.model;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game activity information related to coupon class
 *
*/
public class ActivityCoupon implements BaseResp {
    /**
     * Both toJson and fromJson use these keys, so changing one changes both directions at once.
     */
    public final String keyCouponId = "a";
    public final String keyCouponName = "b";
    public final String keyType = "c";
    public final String keyValidityDate = "d";
    public final String keyLimitUse = "e";
    public final String keyStatus = "f";
    public final String keyMoney = "g";
    public final String keyAvailable = "h";
    public final String keyAmount = "i";
    public final String keyExtra = "j";

    public String couponId; // Coupon ID
    public String couponName; // Coupon name
    public String type;

    /** Expiration date */
    public String validityDate;
    public String limitUse;

    public String status;
    /** Coupon face value */
    public String money;
    /**
     * Read with getInt; 0 when the key is missing or null.
     */
    public int available;
    public double amount;
    public String extra;
    /**
     * Local selection state only, outside the JSON mapping.
     */
    public boolean selected;

    /**
     * Starts empty so the getter returns a list until setGiftBagItems replaces it.
     */
    public ArrayList<GiftBagItem> giftBagItems = new ArrayList<>();

    /**
     * org.json drops a key whose value is null, so null strings are left out and read back as null
     * by fromJson. A NaN or infinite amount makes put throw, and the method then returns null
     * instead of a partial object.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            jobj.put(keyCouponId, couponId);
            jobj.put(keyCouponName, couponName);
            jobj.put(keyType, type);
            jobj.put(keyValidityDate, validityDate);
            jobj.put(keyLimitUse, limitUse);
            jobj.put(keyStatus, status);
            jobj.put(keyMoney, money);
            jobj.put(keyAvailable, available);
            jobj.put(keyAmount, amount);
            jobj.put(keyExtra, extra);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jobj;
    }

    @Override
    public String getTypeName() {
        return "ActivityCoupon";
    }


    /**
     * A null argument leaves every field unchanged. An exception stops the reads, so fields before
     * the bad key take the new values and later ones keep their old values. For example, an
     * uncoercible "h" sets couponId to money but leaves available, amount and extra as they were.
     */
    @Override
    public void fromJson(JSONObject jobj) {
        if (jobj != null) {
            try {
                couponId = jobj.isNull(keyCouponId) ? null : jobj.getString(keyCouponId);
                couponName = jobj.isNull(keyCouponName) ? null : jobj.getString(keyCouponName);
                type = jobj.isNull(keyType) ? null : jobj.getString(keyType);
                validityDate = jobj.isNull(keyValidityDate) ? null : jobj.getString(keyValidityDate);
                limitUse = jobj.isNull(keyLimitUse) ? null : jobj.getString(keyLimitUse);
                status = jobj.isNull(keyStatus) ? null : jobj.getString(keyStatus);
                money = jobj.isNull(keyMoney) ? null : jobj.getString(keyMoney);
                available = jobj.isNull(keyAvailable) ? 0 : jobj.getInt(keyAvailable);
                amount = jobj.isNull(keyAmount) ? 0 : jobj.getDouble(keyAmount);
                extra = jobj.isNull(keyExtra) ? null : jobj.getString(keyExtra);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }
    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public ArrayList<GiftBagItem> getGiftBagItems() {
        return giftBagItems;
    }

    public String getLimitUse() {
        return limitUse;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Leaves out amount, extra and selected.
     */
    @Override
    public String toString() {
        return "ActivityCoupon [giftBagItems=" + giftBagItems + ", couponId=" + couponId + ", couponName=" + couponName
                + ", type=" + type + ", validityDate=" + validityDate + ", limitUse=" + limitUse + ", status=" + status
                + ", money=" + money + ", available=" + available + "]";
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getAvailable() {
        return available;
    }

    public void setLimitUse(String limitUse) {
        this.limitUse = limitUse;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public double getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public void setGiftBagItems(ArrayList<GiftBagItem> giftBagItems) {
        this.giftBagItems = giftBagItems;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
