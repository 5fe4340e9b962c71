/*
 * Carries a third-party login result, made of two int codes and two strings, and converts it to
 * and from a flat JSON object under keys "a" to "d". The setters and toJson cover building one,
 * and fromJson covers reading one back.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuth implements BaseResp {
    public final String keyThirdType;
    public final String keyAuthType;
    public final String keyUserId;
    public final String keyAuthCode;
    public int thirdType;
    public int authType;
    public String userId;
    public String authCode;

    public ThirdAuth() {
        keyThirdType = "a";
        keyAuthType = "b";
        keyUserId = "c";
        keyAuthCode = "d";
    }

    /**
     * The object is created before the try, but any JSONException still yields null rather than a
     * partly filled object. Both int codes are always written. A null userId or authCode leaves
     * its key out, because put with null removes the key.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(keyThirdType, thirdType);
            jsonObject.put(keyAuthType, authType);
            jsonObject.put(keyUserId, userId);
            jsonObject.put(keyAuthCode, authCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    @Override
    public String getTypeName() {
        return "ThirdAuth";
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getAuthType() {
        return authType;
    }

    public int getThirdType() {
        return thirdType;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "ThirdAuth{" +
                "thirdType=" + thirdType +
                ", authType=" + authType +
                ", userId='" + userId + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }

    public void setThirdType(int thirdType) {
        this.thirdType = thirdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Missing or JSON-null ints read as 0 and strings as null, which matches what a new instance
     * holds. A null argument changes nothing, and a JSONException leaves the fields after the
     * failing key unchanged.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                thirdType = jsonObject.isNull(keyThirdType) ? 0 : jsonObject.getInt(keyThirdType);
                authType = jsonObject.isNull(keyAuthType) ? 0 : jsonObject.getInt(keyAuthType);
                userId = jsonObject.isNull(keyUserId) ? null : jsonObject.getString(keyUserId);
                authCode = jsonObject.isNull(keyAuthCode) ? null : jsonObject.getString(keyAuthCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
