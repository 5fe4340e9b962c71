/*
 * Carries a single exchange fee string, written as {"a": fee} by toJson and read back by fromJson.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagExchange implements BaseResp {
    public final String keyExchangeFee;
    public String exchangeFee;
    public GiftBagExchange() {
        keyExchangeFee = "a";
    }

    /**
     * A null exchangeFee yields an empty object, because put with null removes the key. The method
     * returns null only after a JSONException.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyExchangeFee, exchangeFee);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName() {
        return "GiftBagExchange";
    }

    public String getExchangeFee() {
        return exchangeFee;
    }

    @Override
    public String toString() {
        return "GiftBagExchange{" +
                "exchangeFee='" + exchangeFee + '\'' +
                '}';
    }

    /**
     * A missing or JSON-null key sets exchangeFee to null, and a null argument leaves it
     * unchanged.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                exchangeFee = jsonObject.isNull(keyExchangeFee) ? null : jsonObject.getString(keyExchangeFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setExchangeFee(String exchangeFee) {
        this.exchangeFee = exchangeFee;
    }
}
