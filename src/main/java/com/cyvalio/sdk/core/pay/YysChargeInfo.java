/*
 * Holds the phone number and fee code of a carrier charge and writes them to JSON under the short
 * keys "a" and "b", reporting TYPE_NAME as its type for BaseResp.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier-billing part of a charge ("YysChargeInfo"): the phone number billed and the
 * carrier's fee code.
 */
public class YysChargeInfo implements BaseResp {
    public static final String TYPE_NAME = "YysChargeInfo";
    public final String keyPhone = "a";
    public final String keyFeeCode = "b";

    public String phone = "";
    public String feeCode = "";

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A JSONException is printed and the object built so far is still returned, so callers
        // always get a non-null JSONObject.
        try {
            json.put(keyPhone, phone);
            json.put(keyFeeCode, feeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject json) {
    }
}
