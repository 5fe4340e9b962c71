package com.cyvalio.sdk.core.charge;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

/**
 * One pay channel of the pay list (an element of ChargeStyleResult's charge list). The pay type
 * picks the pay flow and is also the id the pay list screen selects the channel by.
 */
public class ChargeItem implements BaseResp {
    public final String keyPayType = "a";
    public final String keyName = "b";
    public final String keyDesc = "c";
    public final String keyPayInfo = "d";
    public final String keyIconUrl = "e";
    public final String keyCouponLimit = "f";
    public final String keyAmount = "g";

    public int payType;
    public String name;
    public String desc;
    public String payInfo;
    public String iconUrl;
    /** "1": the channel can't be combined with a coupon. */
    public String couponLimit;
    public double amount;
    /** Local to the pay list screen, never sent or read. */
    public boolean selected;

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Reads the channel from the given element itself, not from a part under a type name. Missing
     * keys give 0 and null.
     */
    @Override
    public void fromJson(JSONObject jobj) {
        if (jobj == null) {
            return;
        }
        payType = jobj.optInt(keyPayType, 0);
        name = jobj.isNull(keyName) ? null : jobj.optString(keyName);
        desc = jobj.isNull(keyDesc) ? null : jobj.optString(keyDesc);
        payInfo = jobj.isNull(keyPayInfo) ? null : jobj.optString(keyPayInfo);
        iconUrl = jobj.isNull(keyIconUrl) ? null : jobj.optString(keyIconUrl);
        couponLimit = jobj.isNull(keyCouponLimit) ? null : jobj.optString(keyCouponLimit);
        amount = jobj.optDouble(keyAmount, 0);
    }

    @Override
    public String getTypeName() {
        return "chargeLists";
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayId() {
        return payType;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCouponLimit() {
        return couponLimit;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
