package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.model.BindInfoResp;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkSession;

import org.json.JSONObject;

/**
 * Answer to BIND_UNBIND_PHONE (also binding an email or a third-party account): the result and
 * the bind part (BindInfoResp).
 */
public class BindAccountResult extends Result2 {
    public BindInfoResp bindInfo = new BindInfoResp();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        bindInfo.fromJson(body);
        new SdkSession().fromJson(body); // the session with the bound email and phone, when sent
    }
}
