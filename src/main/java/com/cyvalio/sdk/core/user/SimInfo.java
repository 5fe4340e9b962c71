/*
 * Reads the SIM operator code, operator name and country from TelephonyManager into a small JSON
 * part with keys a to c. Any value that can't be read stays "". fromJson is empty, so the object
 * is only sent.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SIM part of a request body: the operator the device reports ("" when there is none).
 */
public class SimInfo implements BaseResp {
    public static final String TYPE_NAME = "SimInfo";
    public final String keyOperator = "a";
    public final String keyOperatorName = "b";
    public final String keyCountry = "c";

    public String operator = "";
    public String operatorName = "";
    public String country = "";

    public SimInfo(Context context) {
        try {
            // A null context or a missing telephony service leaves all three fields as "".
            TelephonyManager tm = context == null ? null
                    : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                operator = nonNull(tm.getSimOperator());
                operatorName = nonNull(tm.getSimOperatorName());
                country = nonNull(tm.getSimCountryIso());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keyOperator, operator);
            json.put(keyOperatorName, operatorName);
            json.put(keyCountry, country);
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
