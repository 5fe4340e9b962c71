/*
 * Holds a status record of four strings under keys "a" to "d" and converts it to and from a flat
 * JSON object. fromJson reads the given object directly, not nested under the type name, and a
 * missing key becomes "" rather than null.
 */
package com.cyvalio.sdk.core.user;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkStatus implements BaseResp {
    /**
     * These names are instance fields, not static constants, so they can only be read through an
     * object.
     */
    public final String TYPE_NAME = "ThirdSdkStatus";
    public final String keyState = "a";
    public final String keyCode = "b";
    public final String keyMessage = "c";
    public final String keyDetail = "d";
    /**
     * Fields start as "", so the getters return null only after a setter stores null.
     */
    public String state = "";
    public String code = "";
    public String message = "";
    public String detail = "";

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Every field is written even when "", so the output has all four keys; a field set to
            // null is dropped, since JSONObject.put removes a key for a null value.
            json.put(keyState, this.state);
            json.put(keyCode, this.code);
            json.put(keyMessage, this.message);
            json.put(keyDetail, this.detail);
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

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public void fromJson(JSONObject json) {
        // A null argument keeps the current values; otherwise each field is either read or reset
        // to "".
        if (json != null) {
            try {
                this.state = json.optString(keyState, "");
                this.code = json.optString(keyCode, "");
                this.message = json.optString(keyMessage, "");
                this.detail = json.optString(keyDetail, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setState(String str) {
        this.state = str;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setDetail(String str) {
        this.detail = str;
    }

    public String getState() {
        return this.state;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDetail() {
        return this.detail;
    }

    /**
     * The id the status is kept under in AppConstants.thirdSdkStatusMap ("5" WeChat, "7" Douyin,
     * ...): its code.
     */
    public String getKey() {
        return this.code;
    }

    /**
     * The third-party app id this status carries (its message, as the login buttons read it).
     */
    public String getAppId() {
        return this.message;
    }
}
