package com.cyvalio.sdk.core.charge;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

/**
 * Outcome of a charge: the code (0 is paid), the amount paid and a message for the player. Read
 * from the "ChargeResult" part of a charge answer, or filled in by a pay flow.
 */
public class ChargeResult implements BaseResp {
    public static final String TYPE_NAME = "ChargeResult";
    public final String keyCode = "a";
    public final String keyMessage = "b";
    public final String keyAmount = "c";

    public int code = -1;
    public String message;
    public double amount;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void parseJson(JSONObject json) {
        JSONObject part = json == null ? null : json.optJSONObject(getTypeName());
        if (part == null) {
            return;
        }
        code = part.optInt(keyCode, -1);
        message = part.optString(keyMessage, "");
        amount = part.optDouble(keyAmount, 0);
    }
}
