package com.cyvalio.sdk.core.pay;

import org.json.JSONObject;

/**
 * One carrier (telecom operator) billing entry of a PaymentInfo: the operator and the fee code it
 * bills under.
 */
public class TelecomPay {
    public final String keyOperator = "a";
    public final String keyFeeCode = "b";
    public String operator;
    public String feeCode;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            operator = jsonObject.optString(keyOperator, "");
            feeCode = jsonObject.optString(keyFeeCode, "");
        }
    }

    @Override
    public String toString() {
        return "(operator=" + operator + ", feeCode=" + feeCode + ")";
    }
}
