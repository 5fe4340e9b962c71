package com.cyvalio.sdk.core.user;

import com.cyvalio.sdk.core.model.UserInfo2;

import org.json.JSONObject;

/**
 * Answer to USER_REGISTER: the new account, logged in. user is the user part; token its login
 * token; loginData the user part as the server sent it.
 */
public class BbsInfo extends LoginResponse {
    public UserInfo2 user = data;
    public String token = "";
    public String loginData = "";

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        token = data.token;
        JSONObject part = body == null ? null : body.optJSONObject(UserInfo2.TYPE_NAME);
        loginData = part == null ? "" : part.toString();
    }
}
