package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

/**
 * Answer to SDK_ACTIVE: the result and the init settings ("GameLoginResp", read by LoginResp,
 * which also stores them).
 */
public class InitResult extends Result2 {
    public LoginResp loginResp = new LoginResp();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        loginResp.fromJson(body);
    }
}
