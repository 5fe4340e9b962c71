package com.cyvalio.sdk.core.user;

import android.content.Context;

import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.login2.ApiRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feature switches of the init answer (LoginResp "aq"): push, one-key login mode, and the
 * user center's gift bag and notice pages ("1" = on). LoginResp stores them in the prefs
 * ("functionConf"); load() reads them back.
 */
public class FunctionConf implements BaseResp {
    public static final String TYPE_NAME = "FunctionConf";
    public static final String PREF_KEY = "functionConf";

    public final String keyPushSwitch = "a";
    public final String keyOneKeyMode = "b";
    public final String keyGiftBagSwitch = "c";
    public final String keyNoticeSwitch = "d";

    private static FunctionConf current;

    public String pushSwitch = "";
    public String oneKeyMode = "";
    public String giftBagSwitch = "";
    public String noticeSwitch = "";

    /**
     * The switches last parsed in this process, else those stored; null when there are none.
     */
    public static FunctionConf getInstance() {
        if (current != null) {
            return current;
        }
        return load();
    }

    /**
     * The switches stored by the last init answer, or null.
     */
    public static FunctionConf load() {
        Context context = ApiRequester.context;
        String stored = SdkBaseInfo.getStringPref(context, PREF_KEY);
        if (stored.isEmpty()) {
            return null;
        }
        try {
            FunctionConf conf = new FunctionConf();
            conf.fromJson(new JSONObject(stored));
            return conf;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(keyPushSwitch, pushSwitch);
            json.put(keyOneKeyMode, oneKeyMode);
            json.put(keyGiftBagSwitch, giftBagSwitch);
            json.put(keyNoticeSwitch, noticeSwitch);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Reads the switches from the object itself and makes them the current ones; the page
     * switches are copied into AppConstants.
     */
    @Override
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        pushSwitch = json.optString(keyPushSwitch, "");
        oneKeyMode = json.optString(keyOneKeyMode, "");
        giftBagSwitch = json.optString(keyGiftBagSwitch, "");
        noticeSwitch = json.optString(keyNoticeSwitch, "");
        AppConstants.activityGiftBagSwitch = "1".equals(giftBagSwitch) ? 1 : 0;
        AppConstants.noticeSwitch = "1".equals(noticeSwitch) ? 1 : 0;
        current = this;
    }
}
