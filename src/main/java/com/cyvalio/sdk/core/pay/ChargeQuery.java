/*
 * Serves both as the query sent for an order id and as the answer read back; isPaid combines the
 * result code with the pay status.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.Result2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether an order is paid (QUERY_CHARGE_RESULT_) and holds the answer: the result and the
 * "ChargeQuery" part with the order's pay status (1 = paid).
 */
public class ChargeQuery extends Result2 {
    public static final String TYPE_NAME = "ChargeQuery";
    public static final int PAY_STATUS_PAID = 1;
    public final String keyOrderId = "a";
    public final String keyPayStatus = "b";

    public String orderId = "";
    public int payStatus = 0;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isPaid() {
        // Both must hold, a zero result code and pay status 1; a status of 1 with a non-zero code
        // still counts as not paid.
        return code == 0 && payStatus == PAY_STATUS_PAID;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keyOrderId, orderId);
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
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        // Without a "ChargeQuery" part the earlier values stay. With one, a missing order id keeps
        // the id set for the request, while a missing status falls back to 0.
        JSONObject part = body == null ? null : body.optJSONObject(TYPE_NAME);
        if (part != null) {
            orderId = part.optString(keyOrderId, orderId);
            payStatus = part.optInt(keyPayStatus, 0);
        }
    }
}
