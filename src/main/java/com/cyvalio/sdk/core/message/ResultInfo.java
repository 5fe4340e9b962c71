/*
 * A code and message read from and written to JSON under "code" and "message".
 */
package com.cyvalio.sdk.core.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中的结果：code 0 表示成功
 */
public class ResultInfo {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        // org.json removes a key that is put with null, so a null message leaves "message" out.
        json.put("message", message);
        return json;
    }

    public void fromJson(JSONObject json) {
        // A missing code reads as -1, not 0, so an absent code never counts as success.
        code = json.optInt("code", -1);
        message = json.optString("message", "");
    }
}
