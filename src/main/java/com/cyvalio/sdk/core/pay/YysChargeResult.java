package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.Result2;

import org.json.JSONObject;

/**
 * Answer to a carrier-billing charge: the result and the order opened for it.
 */
public class YysChargeResult extends Result2 {
    public OrderResponse order = new OrderResponse();

    @Override
    public void parseJson(JSONObject body) {
        super.fromJson(body);
        order.fromJson(body);
    }
}
