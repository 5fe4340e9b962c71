/*
 * Real-name verification message. toJson writes the name and ID-card number under "a" and "b", and
 * fromJson reads the same keys back from an object nested under "RealNameAuth".
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuth implements BaseResp {
    public static final String TYPE_NAME = "RealNameAuth";
    public String keyName = "a";
    public String keyIdCard = "b";

    public String realName;
    public String idCard;

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyName, realName);
            jsonObject.put(keyIdCard, idCard);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTypeName(){
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject ==  null) {
            return;
        }
        // Unlike toJson's flat output, parsing expects the fields one level down, inside the entry
        // named by getTypeName.
        JSONObject data = (JSONObject)jsonObject.opt(getTypeName());
        if (data == null) {
            return;
        }

        // Missing keys give empty strings.
        realName = data.optString(keyName,"");
        idCard = data.optString(keyIdCard,"");
    }
}
