/*
 * Wraps the order for a pay message; toJson returns the order's JSON, or an empty object when
 * there is none.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.entity.OrderInfo;

import org.json.JSONObject;

/**
 * pay 消息携带的订单
 */
public class PayInfo {
    private final OrderInfo orderInfo;

    public PayInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public JSONObject toJson() {
        return orderInfo == null ? new JSONObject() : orderInfo.buildJson();
    }
}
