package com.cyvalio.sdk.core.pay;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay list request part ("PayList"): which list the pay screen asks for (the pay type it
 * comes from, 0 for the full list).
 */
public class PayListRequest implements BaseResp {
    public static final String TYPE_NAME = "PayList";
    public final String keyPayType = "a";

    public int payType = 0;

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keyPayType, payType);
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
