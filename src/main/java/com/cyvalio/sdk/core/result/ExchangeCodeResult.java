package com.cyvalio.sdk.core.result;

import com.cyvalio.sdk.core.model.ExchangeCodeResp;
import com.cyvalio.sdk.core.user.Result2;

import org.json.JSONObject;

/**
 * Answer to REQ_EXCHANGE_CODE: the result and what the code gave (ExchangeCodeResp).
 */
public class ExchangeCodeResult extends Result2 {
    public ExchangeCodeResp exchangeCode = new ExchangeCodeResp();

    @Override
    public void fromJson(JSONObject body) {
        super.fromJson(body);
        exchangeCode.fromJson(body);
    }
}
