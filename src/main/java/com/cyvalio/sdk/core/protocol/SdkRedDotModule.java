/*
 * One red-dot module entry holding an id, a name, a URL and a count, written and read under keys
 * "a" to "d". SdkRedDot builds its list from these through their toJson and fromJson.
 */
package com.cyvalio.sdk.core.protocol;

import java.util.ArrayList;

import com.cyvalio.sdk.core.user.BaseResp;
import com.cyvalio.sdk.core.user.ThirdSdkStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkRedDotModule implements BaseResp {
    public static final String TYPE_NAME = "SdkReddotModule";

    public final String keyModuleId = "a";
    public final String keyModuleName = "b";
    public final String keyModuleUrl = "c";
    public final String keyCount = "d";

    public String moduleId = "";
    public String moduleName = "";
    public String moduleUrl = "";
    public long count = 0;
    public ArrayList<ThirdSdkStatus> subModules = new ArrayList<>();

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(keyModuleId, moduleId);
            jsonObject.put(keyModuleName, moduleName);
            jsonObject.put(keyModuleUrl, moduleUrl);
            // count is a long and is always written as a number, whereas a null string field makes
            // put remove its key.
            jsonObject.put(keyCount, count);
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
        if (jsonObject == null) {
            return;
        }

        // Missing keys give empty strings and a count of 0, so a sparse entry still parses.
        moduleId = jsonObject.optString(keyModuleId, "");
        moduleName = jsonObject.optString(keyModuleName, "");
        moduleUrl = jsonObject.optString(keyModuleUrl, "");
        count = jsonObject.optLong(keyCount, 0l);
    }
}
