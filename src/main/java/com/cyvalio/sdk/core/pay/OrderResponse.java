/*
 * Holds the order data the server returns for a charge request, read from the "OrderResponse"
 * object of a whole answer; RechargeOrderResponse fills one from the same body after its result.
 * All fields are strings and stay "" until fromJson finds the part. The getters hand them to the
 * pay channel code.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

/**
 * The order the server opened for a charge request ("OrderResponse" part): its id, the trade
 * number and what the pay channel needs to pay it (pay info, partner, extra params).
 */
public class OrderResponse implements BaseResp {
    public static final String TYPE_NAME = "OrderResponse";
    public final String keyOrderId = "a";
    public final String keyTradeNo = "b";
    public final String keyPartnerId = "c";
    public final String keyPayInfo = "d";
    public final String keyExtend = "e";
    public final String keyParam1 = "f";
    public final String keyParam2 = "g";
    public final String keyParam3 = "h";

    public String orderId = "";
    public String tradeNo = "";
    public String partnerId = "";
    public String payInfo = "";
    public String extend = "";
    public String param1 = "";
    public String param2 = "";
    public String param3 = "";

    public String getOrderId() {
        return orderId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getExtend() {
        return extend;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    @Override
    public JSONObject toJson() {
        // No JSON form is built for this part; only fromJson fills it.
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Reads the "OrderResponse" part of a whole answer; without it the fields stay "".
     */
    @Override
    public void fromJson(JSONObject body) {
        // A null body, or a body without the part, leaves every field as it was.
        JSONObject json = body == null ? null : body.optJSONObject(getTypeName());
        if (json == null) {
            return;
        }
        // Once the part is present, each missing key resets its field to "" instead of keeping an
        // earlier value.
        orderId = json.optString(keyOrderId, "");
        tradeNo = json.optString(keyTradeNo, "");
        partnerId = json.optString(keyPartnerId, "");
        payInfo = json.optString(keyPayInfo, "");
        extend = json.optString(keyExtend, "");
        param1 = json.optString(keyParam1, "");
        param2 = json.optString(keyParam2, "");
        param3 = json.optString(keyParam3, "");
    }

    @Override
    public String toString() {
        // Only the order id and trade number are printed; the pay info, partner and extra params
        // stay out of the text.
        return "OrderResponse(orderId=" + orderId + ", tradeNo=" + tradeNo + ")";
    }
}
