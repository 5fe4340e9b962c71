package com.cyvalio.sdk.core.user;

import org.json.JSONObject;

/**
 * Answer to GET_VERIFY_CODE: code 0 when the code was sent; captchaData when the server wants a
 * captcha first.
 */
public class VcodeResponse extends Result2 {
    public CaptchaData captchaData = null;

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        captchaData = CaptchaData.from(body);
    }
}
