/*
 * Carries the game's order and the chosen pay channel as the "PayRequest" object of a pay request;
 * setters fill it and toJson writes it. Counts and channel ids are ints, and the three money
 * values are doubles written as JSON numbers. Text fields start as "", so one that is never set is
 * sent empty.
 */
package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order of a pay request ("PayRequest" part): the game's order (cp order id, goods, count,
 * amount, callback info) and the pay channel chosen (pay type, payment id).
 */
public class PayRequest implements BaseResp {
    public static final String TYPE_NAME = "PayRequest";
    public final String keyCpOrderId = "a";
    public final String keyGoodsId = "b";
    public final String keyGoodsName = "c";
    public final String keyCount = "d";
    public final String keyAmount = "e";
    public final String keyPrice = "f";
    public final String keyPayAmount = "g";
    public final String keyPayType = "h";
    public final String keyPaymentId = "i";
    public final String keyCallbackInfo = "j";

    public String cpOrderId = "";
    public String goodsId = "";
    public String goodsName = "";
    /**
     * The count, the three money values, the pay type and the payment id default to 0 and are sent
     * as 0 when never set.
     */
    public int count;
    /**
     * amount, price and payAmount are separate fields, and toJson sends each as set without
     * deriving one from another.
     */
    public double amount;
    public double price;
    public double payAmount;
    public int payType;
    public int paymentId;
    public String callbackInfo = "";

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPaymentId(int paymentId) {
        this.paymentId = paymentId;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    /**
     * The same value as setCallbackInfo (callers use both spellings).
     */
    public void setCallBackInfo(String callbackInfo) {
        setCallbackInfo(callbackInfo);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Keys are put in a fixed order. A NaN or infinite amount, price or pay amount makes put
        // throw, and the catch then returns only the keys put before it; a NaN price, for example,
        // leaves out price, payAmount, payType, paymentId and callbackInfo.
        try {
            // A null string from a setter removes its key instead of writing null, following
            // org.json's put.
            json.put(keyCpOrderId, cpOrderId);
            json.put(keyGoodsId, goodsId);
            json.put(keyGoodsName, goodsName);
            json.put(keyCount, count);
            json.put(keyAmount, amount);
            json.put(keyPrice, price);
            json.put(keyPayAmount, payAmount);
            json.put(keyPayType, payType);
            json.put(keyPaymentId, paymentId);
            json.put(keyCallbackInfo, callbackInfo);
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
