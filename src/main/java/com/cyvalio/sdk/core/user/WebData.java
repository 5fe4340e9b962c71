/*
 * Collects the current session key, a stored device id, the device IP and MAC address and a
 * channel id at construction and serializes them under keys "a" to "e". The values are captured
 * once, so a later session change needs a new instance; fromJson is empty, so this object is never
 * filled from JSON.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;

import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.helper.AppInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebData implements BaseResp {
    public String ip;
    public RoleInfo2 listener;
    public String mac;
    public String session;
    public final String typeName = "WebData";
    public String keySession = "a";
    public String keyDevId = "b";
    public String keyIp = "c";
    public String keyMac = "d";
    public String keyAdId = "e";
    public String devId;
    public String adId;

    /**
     * Every lookup uses the given context; IP and MAC are trimmed of surrounding whitespace.
     */
    public WebData(Context context) {
        this.session = SdkSession.getSessionKey(context);
        this.devId = SdkBaseInfo.getStringPref(context, "dev_id_uuid");
        this.ip = AppInfoUtils.getIpAddress(context).trim();
        this.mac = AppInfoUtils.getMacAddress(context).trim();
        this.adId = AppLogDispatcher.createInstance().getChannelId(context);
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Any null value drops its key from the result, since JSONObject.put removes a key for
            // null.
            json.put(this.keySession, this.session);
            json.put(this.keyDevId, this.devId);
            json.put(this.keyIp, this.ip);
            json.put(this.keyMac, this.mac);
            json.put(this.keyAdId, this.adId);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public String getTypeName() {
        return typeName;
    }

    @Override // com.cyvalio.sdk.core.user.BaseResp
    public void fromJson(JSONObject json) {
    }
}
