package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.pay.OrderResponse;
import com.cyvalio.sdk.core.user.Result2;

import org.json.JSONObject;

/**
 * An answer of the pay endpoints (pay list, order, charge result) as a whole: the result and,
 * when it opened one, the order.
 */
public class RechargeOrderResponse extends Result2 {
    public OrderResponse order = new OrderResponse();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        order.fromJson(body);
    }

    @Override
    public String toString() {
        return "RechargeOrderResponse(code=" + code + ", message=" + message + ", " + order + ")";
    }
}
