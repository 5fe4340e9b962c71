/*
 * Reads a gift-bag balance reply. fromJson looks up the object under "GiftBagBalanceResp" and
 * takes three amounts as doubles plus a description string. Only parsing is supported, and toJson
 * returns null.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagBalanceResp implements BaseResp {
    public static final String TYPE_NAME = "GiftBagBalanceResp";
    public final String keyGiftDueFee;
    public final String keyGiftExchangeFee;
    public final String keyGiftActualFee;
    public final String keyDueFeeDesc;
    /**
     * The three amounts stay 0.0 until fromJson sets them. They are also set to 0 when their key
     * is missing or JSON null.
     */
    public double giftDueFee;
    public double giftExchangeFee;
    public double giftActualFee;
    public String dueFeeDesc;
    public GiftBagBalanceResp() {
        keyGiftDueFee = "a";
        keyGiftExchangeFee = "b";
        keyGiftActualFee = "c";
        keyDueFeeDesc = "d";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getDueFeeDesc() {
        return dueFeeDesc;
    }

    public double getGiftActualFee() {
        return giftActualFee;
    }

    public double getGiftDueFee() {
        return giftDueFee;
    }

    public double getGiftExchangeFee() {
        return giftExchangeFee;
    }

    @Override
    public String toString() {
        return "GiftBagBalanceResp{" +
                "giftDueFee=" + giftDueFee +
                ", giftExchangeFee=" + giftExchangeFee +
                ", giftActualFee=" + giftActualFee +
                ", dueFeeDesc='" + dueFeeDesc + '\'' +
                '}';
    }

    /**
     * When the wrapper object is absent, all four fields keep their previous values. getDouble
     * throws JSONException for a value it cannot read as a number, and the catch then leaves that
     * field and the ones after it unchanged. For example, a bad value under "b" keeps giftDueFee,
     * which was already set from "a", but skips giftExchangeFee, giftActualFee and dueFeeDesc.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject object = (JSONObject) jsonObject.opt(getTypeName());

            if (object != null) {
                try {
                    this.giftDueFee = object.isNull(keyGiftDueFee) ? 0 : object.getDouble(keyGiftDueFee);
                    this.giftExchangeFee = object.isNull(keyGiftExchangeFee) ? 0 : object.getDouble(keyGiftExchangeFee);
                    this.giftActualFee = object.isNull(keyGiftActualFee) ? 0 : object.getDouble(keyGiftActualFee);
                    this.dueFeeDesc = object.isNull(keyDueFeeDesc) ? null : object.getString(keyDueFeeDesc);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
