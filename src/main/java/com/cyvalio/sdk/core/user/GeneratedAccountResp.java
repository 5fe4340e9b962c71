package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

/**
 * Answer to GET_GENERATED_ACCOUNT: a free account name and a password the register form can
 * offer ("GeneratedAccount" part).
 */
public class GeneratedAccountResp extends Result2 {
    public static final String TYPE_NAME = "GeneratedAccount";
    public final String keyAccount = "a";
    public final String keyPassword = "b";

    public String account = "";
    public String password = "";

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        JSONObject part = body == null ? null : body.optJSONObject(TYPE_NAME);
        if (part != null) {
            account = part.optString(keyAccount, "");
            password = part.optString(keyPassword, "");
        }
    }
}
