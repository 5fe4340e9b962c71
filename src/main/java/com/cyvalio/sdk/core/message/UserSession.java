/*
 * Holds the session fields read from the "userSession" object of a channel message. Every field is
 * a string, and only fromJson sets them.
 */
package com.cyvalio.sdk.core.message;

import org.json.JSONObject;

/**
 * 云游戏登录后下发的会话
 */
public class UserSession {
    private String userId;
    private String account;
    private String token;
    private String channelId;
    /** "1" 时显示调试 toast */
    private String showToastFlag;
    /** "1" 时显示浮标 */
    private String floatFlag;

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getShowToastFlag() {
        return showToastFlag;
    }

    public String getFloatFlag() {
        return floatFlag;
    }

    /**
     * Each missing key becomes "", so after this runs the getters return "" rather than null, and
     * the flags then count as not "1".
     */
    public void fromJson(JSONObject json) {
        userId = json.optString("userId", "");
        account = json.optString("account", "");
        token = json.optString("token", "");
        channelId = json.optString("channelId", "");
        showToastFlag = json.optString("showToastFlag", "");
        floatFlag = json.optString("floatFlag", "");
    }
}
