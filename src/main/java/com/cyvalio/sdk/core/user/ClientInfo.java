/*
 * Builds the client part of outgoing request bodies as a JSON object with one-letter keys. The
 * constructor takes the SDK id from SdkBaseInfo and the app and channel ids from the shared
 * ApiRequester context. ApiRequester.context must be set before construction, or both ids stay
 * empty. fromJson is empty, so this part is only sent, never read back.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.os.Build;

import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.login2.ApiRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client part of every request body: which SDK build sends it and for which game (the server
 * tells games apart by app id and channel), plus a one-off extra value for the next upload.
 */
public class ClientInfo implements BaseResp {
    public static final String TYPE_NAME = "ClientInfo";

    /**
     * These one-letter names are the wire keys, so renaming one changes what the server receives.
     */
    public final String keySdkId = "a";
    public final String keyAppId = "b";
    public final String keyChannelId = "c";
    public final String keyPlatform = "d";
    public final String keyOsVersion = "e";
    public final String keyExtra = "f";

    public int sdkId;
    public String appId = "";
    public String channelId = "";
    public String platform = "android";
    public String osVersion = Build.VERSION.RELEASE;
    public String extra = "";

    public ClientInfo() {
        sdkId = SdkBaseInfo.sdkId;
        // The context is read once, here; later changes to it don't reach an existing instance.
        Context context = ApiRequester.context;
        if (context != null) {
            appId = AppInfoUtils.getAppId(context);
            channelId = AppInfoUtils.getChannelId(context);
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keySdkId, sdkId);
            json.put(keyAppId, appId);
            json.put(keyChannelId, channelId);
            json.put(keyPlatform, platform);
            json.put(keyOsVersion, osVersion);
            json.put(keyExtra, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject json) {
    }
}
