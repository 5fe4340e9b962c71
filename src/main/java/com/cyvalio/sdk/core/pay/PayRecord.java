/*
 * Collects a pay flow's outcome through setters and writes it as the "PayRecord" object of the
 * charge-result report. The channel's status, result code, code and messages are kept as strings
 * just as given. The pay type and payment id are ints that default to 0.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a pay flow reports back after paying ("PayRecord" part of RETURN_CHARGERESULT): the order,
 * the channel, and the outcome as the channel gave it.
 */
public class PayRecord implements BaseResp {
    public static final String TYPE_NAME = "PayRecord";
    public final String keyOrderId = "a";
    public final String keyOrderNo = "b";
    public final String keyTradeNo = "c";
    public final String keyPayType = "d";
    public final String keyPaymentId = "e";
    public final String keyStatus = "f";
    public final String keyResultCode = "g";
    public final String keyCode = "h";
    public final String keyMessage = "i";
    public final String keyResultMsg = "j";
    public final String keyDesc = "k";

    public String orderId = "";
    public String orderNo = "";
    public String tradeNo = "";
    /**
     * Left at 0 when no setter is called, and toJson still writes the 0.
     */
    public int payType;
    public int paymentId;
    /**
     * The outcome fields are written unparsed, so an empty string and a setter that was never
     * called look the same in the output.
     */
    public String status = "";
    public String resultCode = "";
    public String code = "";
    public String message = "";
    public String resultMsg = "";
    public String desc = "";

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public JSONObject toJson() {
        // Every key is put on each call, empty strings included, so the receiver sees all eleven
        // keys unless a setter stored null.
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key rather than writing null, so a null
            // passed to any string setter drops that key from the record.
            json.put(keyOrderId, orderId);
            json.put(keyOrderNo, orderNo);
            json.put(keyTradeNo, tradeNo);
            json.put(keyPayType, payType);
            json.put(keyPaymentId, paymentId);
            json.put(keyStatus, status);
            json.put(keyResultCode, resultCode);
            json.put(keyCode, code);
            json.put(keyMessage, message);
            json.put(keyResultMsg, resultMsg);
            json.put(keyDesc, desc);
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
