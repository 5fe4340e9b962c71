package com.cyvalio.sdk.core.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third-party account profile under keys "a" to "h". Only userId is numeric.
 */
public class ThirdUserInfo implements BaseResp {
    public static final String KEY_ACCESS_TOKEN = "g";
    public static final String KEY_AVATAR_URL = "c";
    public static final String KEY_BIRTHDAY = "e";
    public static final String KEY_EMAIL = "f";
    public static final String KEY_GENDER = "d";
    public static final String KEY_NICKNAME = "b";
    public static final String KEY_REGION = "h";
    public static final String KEY_USER_ID = "a";
    public static final String TYPE_NAME = "ThirdUserInfo";
    public String accessToken;
    public String avatarUrl;
    public String birthday;
    public String email;
    public String gender;
    public String nickname;
    public String region;
    public int userId;

    public void setBirthday(String str) {
        this.birthday = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getGender() {
        return this.gender;
    }

    public String getRegion() {
        return this.region;
    }

    /**
     * Same value as getNickname().
     */
    public String getName() {
        return this.nickname;
    }

    public ThirdUserInfo(int userId, String nickname, String avatarUrl, String gender, String birthday, String email, String accessToken, String region) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.gender = gender;
        this.birthday = birthday;
        this.email = email;
        this.accessToken = accessToken;
        this.region = region;
    }

    public ThirdUserInfo() {
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_USER_ID, this.userId);
            json.put(KEY_NICKNAME, this.nickname);
            json.put(KEY_AVATAR_URL, this.avatarUrl);
            json.put(KEY_GENDER, this.gender);
            json.put(KEY_BIRTHDAY, this.birthday);
            json.put(KEY_EMAIL, this.email);
            json.put(KEY_ACCESS_TOKEN, this.accessToken);
            json.put(KEY_REGION, this.region);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * isNull is true for both a missing key and a JSON null. For example, {"b":"x"} gives userId
     * 0, nickname "x", and null for every other field.
     */
    @Override // com.cyvalio.sdk.core.user.BaseResp
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                this.userId = json.isNull(KEY_USER_ID) ? 0 : json.getInt(KEY_USER_ID);
                this.nickname = json.isNull(KEY_NICKNAME) ? null : json.getString(KEY_NICKNAME);
                this.avatarUrl = json.isNull(KEY_AVATAR_URL) ? null : json.getString(KEY_AVATAR_URL);
                this.gender = json.isNull(KEY_GENDER) ? null : json.getString(KEY_GENDER);
                this.birthday = json.isNull(KEY_BIRTHDAY) ? null : json.getString(KEY_BIRTHDAY);
                this.email = json.isNull(KEY_EMAIL) ? null : json.getString(KEY_EMAIL);
                this.accessToken = json.isNull(KEY_ACCESS_TOKEN) ? null : json.getString(KEY_ACCESS_TOKEN);
                this.region = !json.isNull(KEY_REGION) ? json.getString(KEY_REGION) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAvatarUrl(String str) {
        this.avatarUrl = str;
    }

    public String getEmail() {
        return this.email;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    public void setUserId(int i) {
        this.userId = i;
    }

    public void setAccessToken(String str) {
        this.accessToken = str;
    }
}
