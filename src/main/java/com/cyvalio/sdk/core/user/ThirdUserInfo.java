/*
 * Carries a third-party account profile and converts it to and from a flat JSON object keyed by
 * the KEY_ constants. toJson and fromJson mirror each other: a null field is left out of the
 * output, and a missing or null member reads back as null, or 0 for loginType, so a round trip
 * keeps the values.
 */
package com.cyvalio.sdk.core.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third-party account profile under keys "a" to "h". Only loginType is numeric.
 */
public class ThirdUserInfo implements BaseResp {
    public static final String KEY_AVATAR = "g";
    public static final String KEY_DISPLAY_NAME = "c";
    public static final String KEY_EMAIL = "e";
    public static final String KEY_MOBILE = "f";
    public static final String KEY_TOKEN = "d";
    public static final String KEY_THIRD_USER_ID = "b";
    public static final String KEY_UNION_ID = "h";
    public static final String KEY_LOGIN_TYPE = "a";
    public static final String TYPE_NAME = "ThirdUserInfo";
    public String avatar;
    public String displayName;
    public String email;
    public String mobile;
    public String token;
    public String thirdUserId;
    public String unionId;
    public int loginType;

    public void setEmail(String str) {
        this.email = str;
    }

    public void setMobile(String str) {
        this.mobile = str;
    }

    public String getEmail() {
        return this.email;
    }

    public void setThirdUserId(String str) {
        this.thirdUserId = str;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getThirdUserId() {
        return this.thirdUserId;
    }

    public String getToken() {
        return this.token;
    }

    public String getUnionId() {
        return this.unionId;
    }

    /**
     * Same value as getThirdUserId().
     */
    public String getName() {
        return this.thirdUserId;
    }

    /**
     * Arguments follow the key order "a" to "h": loginType, thirdUserId, displayName, token,
     * email, mobile, avatar, unionId.
     */
    public ThirdUserInfo(int loginType, String thirdUserId, String displayName, String token, String email, String mobile, String avatar, String unionId) {
        this.loginType = loginType;
        this.thirdUserId = thirdUserId;
        this.displayName = displayName;
        this.token = token;
        this.email = email;
        this.mobile = mobile;
        this.avatar = avatar;
        this.unionId = unionId;
    }

    /**
     * Leaves every string null and loginType 0 until fromJson or the setters fill them.
     */
    public ThirdUserInfo() {
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null field is absent from the
            // result rather than written as JSON null.
            json.put(KEY_LOGIN_TYPE, this.loginType);
            json.put(KEY_THIRD_USER_ID, this.thirdUserId);
            json.put(KEY_DISPLAY_NAME, this.displayName);
            json.put(KEY_TOKEN, this.token);
            json.put(KEY_EMAIL, this.email);
            json.put(KEY_MOBILE, this.mobile);
            json.put(KEY_AVATAR, this.avatar);
            json.put(KEY_UNION_ID, this.unionId);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers must allow for a null result.
            return null;
        }
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * isNull is true for both a missing key and a JSON null. For example, {"b":"x"} gives loginType
     * 0, thirdUserId "x", and null for every other field.
     */
    @Override // com.cyvalio.sdk.core.user.BaseResp
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // getInt throws for a value that is not a number; the catch then ends the parse,
                // and since loginType is read first, a bad "a" leaves every field as it was.
                this.loginType = json.isNull(KEY_LOGIN_TYPE) ? 0 : json.getInt(KEY_LOGIN_TYPE);
                this.thirdUserId = json.isNull(KEY_THIRD_USER_ID) ? null : json.getString(KEY_THIRD_USER_ID);
                this.displayName = json.isNull(KEY_DISPLAY_NAME) ? null : json.getString(KEY_DISPLAY_NAME);
                this.token = json.isNull(KEY_TOKEN) ? null : json.getString(KEY_TOKEN);
                this.email = json.isNull(KEY_EMAIL) ? null : json.getString(KEY_EMAIL);
                this.mobile = json.isNull(KEY_MOBILE) ? null : json.getString(KEY_MOBILE);
                this.avatar = json.isNull(KEY_AVATAR) ? null : json.getString(KEY_AVATAR);
                // Fields read before a failing member keep their new values, and the rest keep
                // their old ones.
                this.unionId = !json.isNull(KEY_UNION_ID) ? json.getString(KEY_UNION_ID) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public void setUnionId(String str) {
        this.unionId = str;
    }

    public void setLoginType(int i) {
        this.loginType = i;
    }

    public void setAvatar(String str) {
        this.avatar = str;
    }
}
