/*
 * Gathers device identity into a JSON object with keys a to h. The no-argument constructor keeps
 * only the Build values, with every id empty. The context constructor adds the Android id, the
 * stored device id, the stored user agent and the IP address. fromJson is empty, so the object is
 * only sent.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.cyvalio.sdk.core.helper.AppInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of every request body: model, OS, the Android id, the device id the server
 * assigned (dev_id_uuid), the IMEI when one could be read, and the browser user agent.
 */
public class DeviceInfo implements BaseResp {
    public static final String TYPE_NAME = "DeviceInfo";

    public final String keyModel = "a";
    public final String keyBrand = "b";
    public final String keyOsVersion = "c";
    public final String keyAndroidId = "d";
    public final String keyImei = "e";
    public final String keyDevIdUuid = "f";
    public final String keyUserAgent = "g";
    public final String keyIp = "h";

    public String model = Build.MODEL;
    public String brand = Build.BRAND;
    public String osVersion = Build.VERSION.RELEASE;
    public String androidId = "";
    public String imei = "";
    public String devIdUuid = "";
    public String userAgent = "";
    public String ip = "";

    /**
     * Used when no context is at hand: model, brand and OS version come from Build, and every
     * other field stays "".
     */
    public DeviceInfo() {
    }

    public DeviceInfo(Context context) {
        // With a null context, only the Build fields are filled.
        if (context == null) {
            return;
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings.Secure.getString can return null; this maps it to "" so the JSON always
            // holds a string.
            androidId = id == null ? "" : id;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        devIdUuid = SdkBaseInfo.getStringPref(context, "dev_id_uuid");
        // A stored "dev_id_uuid" wins; only an empty stored value falls back to
        // AppInfoUtils.getDevIdUuid().
        if (devIdUuid.isEmpty()) {
            devIdUuid = AppInfoUtils.getDevIdUuid();
        }
        userAgent = SdkBaseInfo.getStringPref(context, "UserAgent");
        // The address is read anew on each construction, so two instances can differ.
        ip = AppInfoUtils.getIpAddress(context);
    }

    public String getImei() {
        return imei;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keyModel, model);
            json.put(keyBrand, brand);
            json.put(keyOsVersion, osVersion);
            json.put(keyAndroidId, androidId);
            json.put(keyImei, imei);
            json.put(keyDevIdUuid, devIdUuid);
            json.put(keyUserAgent, userAgent);
            json.put(keyIp, ip);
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
