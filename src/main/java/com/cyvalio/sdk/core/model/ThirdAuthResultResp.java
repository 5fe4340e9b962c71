/*
 * Response model that reads one string from a server reply. parseJson looks up the nested object
 * under "ThirdAuthResultResp" and copies its "a" field into alipayConfigStr. toJson returns null,
 * and the setter lets callers fill the value without parsing.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAuthResultResp implements BaseResp {

    public final String jsonKey = "a";
    /**
     * 支付宝配置数据
     */
    public String alipayConfigStr;

    public static final String TYPE_NAME = "ThirdAuthResultResp";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    public String getAlipayConfigStr() {
        return alipayConfigStr;
    }

    @Override
    public String toString() {
        return "(" + "alipayConfigStr=" + alipayConfigStr + ")";
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The wrapper key is this class's TYPE_NAME, so a reply keyed for ThirdAuthResp is not
            // read here even though the inner layout matches.
            JSONObject json = (JSONObject) jsonObject.opt(getTypeName());
            if (json != null) {
                try {
                    alipayConfigStr = json.isNull(jsonKey) ? null : json.getString(jsonKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setAlipayConfigStr(String alipayConfigStr) {
        this.alipayConfigStr = alipayConfigStr;
    }
}
