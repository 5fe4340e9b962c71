package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

/**
 * The captcha the server asks for before it answers a login, register or code request: the page
 * to show (url) and, once the user has passed it, the page's token (result). A retried request
 * carries it under "Captcha".
 */
public class CaptchaData implements BaseResp {
    public static final String TYPE_NAME = "Captcha";
    public final String keyId = "a";
    public final String keyUrl = "b";
    public final String keyResult = "c";

    public String id = "";
    public String url = "";
    /**
     * The same page as url (the register dialog reads this name).
     */
    public String captchaUrl = "";
    public String result = "";

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keyId, id);
            json.put(keyResult, result);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Reads the part under "Captcha" of a whole response body.
     */
    @Override
    public void fromJson(JSONObject body) {
        JSONObject json = body == null ? null : body.optJSONObject(getTypeName());
        if (json == null) {
            return;
        }
        id = json.optString(keyId, "");
        url = json.optString(keyUrl, "");
        captchaUrl = url;
    }

    /**
     * The captcha of a response body, or null when the server asks for none.
     */
    public static CaptchaData from(JSONObject body) {
        if (body == null || body.optJSONObject(TYPE_NAME) == null) {
            return null;
        }
        CaptchaData captcha = new CaptchaData();
        captcha.fromJson(body);
        return captcha;
    }
}
