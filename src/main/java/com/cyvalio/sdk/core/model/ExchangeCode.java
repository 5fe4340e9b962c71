/*
 * Carries a code and its data as a flat JSON object under keys "a" and "b", written by toJson and
 * read back by fromJson.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeCode implements BaseResp {
    public final String keyCode;
    public final String keyData;
    public String code;
    public String data;

    public ExchangeCode() {
        keyCode = "a";
        keyData = "b";
    }

    /**
     * A null code or data is left out of the result, because put with a null value removes the
     * key. The method returns null only if a put throws.
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyCode, code);
            jsonObject.put(keyData, data);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getTypeName() {
        return "ExchangeCode";
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * A missing or JSON-null key sets its field to null, and a null argument changes nothing.
     */
    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                code = jsonObject.isNull(keyCode) ? null : jsonObject.getString(keyCode);
                data = jsonObject.isNull(keyData) ? null : jsonObject.getString(keyData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCode(String code) {
        this.code = code;
    }
}
