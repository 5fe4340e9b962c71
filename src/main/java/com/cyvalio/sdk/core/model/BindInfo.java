/*
 * Carries one account binding, set through the constructor or the public fields. toJson writes
 * account id, token, extra, type and status under the keys "a", "b", "c", "d" and "f". fromJson
 * reads nothing, so an instance only ever goes out as JSON.
 */
package com.cyvalio.sdk.core.model;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bind data class
 *
*/
public class BindInfo implements BaseResp {

    public static final int BIND_TYPE_1 = 1;
    public static final int BIND_TYPE_2 = 2;
    public static final int BIND_TYPE_3 = 2;
    public static final int BIND_TYPE_4 = 3;

    public final String keyAccountId = "a";
    public final String keyBindToken = "b";
    public final String keyBindExtra = "c";
    public final String keyBindType = "d";
    public final String keyBindStatus = "f";

    public BindInfo(String accountId, String bindToken, String extra, int bindType, int bindStatus) {
        this.accountId = accountId;
        this.bindToken = bindToken;
        this.bindExtra = extra;
        this.bindType = bindType;
        this.bindStatus = bindStatus;
    }

    public String accountId;
    public String bindToken;
    public String bindExtra;
    public int bindType;
    public int bindStatus;

    /**
     * Null strings are left out, because org.json removes keys put with a null value. On a
     * JSONException the method returns null.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jobj;
        try {
            jobj = new JSONObject();
            jobj.put(keyAccountId, accountId);
            jobj.put(keyBindToken, bindToken);
            jobj.put(keyBindExtra, bindExtra);
            jobj.put(keyBindType, bindType);
            jobj.put(keyBindStatus, bindStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jobj;
    }

    public static final String TYPE_NAME = "BindInfo";

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }


    @Override
    public void fromJson(JSONObject jobj) {
    }

}
