/*
 * Parses the login/init answer found under "GameLoginResp" and spreads its values across the SDK.
 * Some values go into static settings in AppConstants and ApiUrls, and nested objects are handed
 * to AppUpdateInfo, ThirdSdkStatus and FunctionConf. Most scalar values are then committed to the
 * "csdkbaseinfo" preferences, which SdkBaseInfo reads back by the same one- and two-letter keys.
 * fromJson does all the work in one pass, so the statics and the stored preferences reflect the
 * last answer parsed; toJson returns null.
 */
package com.cyvalio.sdk.core.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;

import com.cyvalio.sdk.core.store.EventDispatcher;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.Launcher;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.user.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResp implements BaseResp {

    public static LoginResp create() {
        return new LoginResp();
    }

    /**
     * customUrl starts as "" while the other URL fields start as null; fromJson sets all of them
     * to non-null values, using "" for absent keys.
     */
    public String customUrl = "";
    public String agreementUrl;
    public String privacyUrl;
    public String serviceUrl;
    public String tryPlayUrl;
    public String aoUrl;

    @Override
    public String getRespName() {
        return "GameLoginResp";
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void fromJson(JSONObject data) {
        if ((data == null)) {
            return;
        }
        // The payload sits one level down, under the name from getRespName; a missing wrapper
        // returns early, leaving every field, static and preference as it was.
        JSONObject resp = (JSONObject) data.opt(getRespName());
        if (resp == null) {
            return;
        }
        // Absent string keys fall back to "" and absent numbers to 0, so a key the server omits
        // still overwrites the earlier value in this object and, further down, in preferences.
        fieldA = resp.optString(keyA, "");
        fieldB = resp.optString(keyB, "");
        fieldC = resp.optString(keyC, "");
        fieldD = resp.optString(keyD, "");
        fieldM = resp.optString(keyM, "");
        fieldN = resp.optString(keyN, "");
        fieldO = resp.optString(keyO, "");
        loginMode = resp.optString(keyLoginMode, "");
        fieldF = resp.optString(keyF, "");
        fieldG = resp.optString(keyG, "");

        fieldX = resp.optString(keyX, "");
        agreementCheckMode = resp.optInt(keyAgreementCheckMode, 0);
        layoutType = resp.optInt(keyLayoutType, 0);

        fieldAa = resp.optString(keyAa, "");
        fieldAb = resp.optString(keyAb, "");
        // Copied into AppConstants.loginAc at once; this value is not among those committed to
        // preferences below.
        fieldAc = resp.optLong(keyAc, 0);
        AppConstants.loginAc = fieldAc;
        giftBagSwitch = resp.optInt(keyGiftBagSwitch, 0);
        // A non-empty device id is committed under "dev_id_uuid", not under its wire key "u",
        // before Launcher.reset is called. AppInfoUtils receives the value even when it is empty.
        devIdUuid = resp.optString(keyDevIdUuid, "");
        if (!StringUtils.isEmpty(devIdUuid)) {
            SdkBaseInfo.putStringPref(ApiRequester.context, "dev_id_uuid", devIdUuid);
            Launcher.reset(ApiRequester.context);
        }
        AppInfoUtils.setDevIdUuid(devIdUuid);

        // The raw value is persisted under keyCustomUrl even when it does not start with "http".
        // Only http or https values replace ApiUrls.customBaseUrl.
        customUrl = resp.optString(keyCustomUrl, "");
        if (!StringUtils.isEmpty(customUrl)) {
            if (customUrl.startsWith("http")) {
                ApiUrls.customBaseUrl = customUrl;
            }
        }

        // Both URLs are persisted below under "ag" and "ah", where SdkBaseInfo.getUserAgreementUrl
        // and getPrivacyPolicyUrl read them; only the agreement URL is also mirrored into
        // AppConstants.
        agreementUrl = resp.optString(keyAgreementUrl, "");
        privacyUrl = resp.optString(keyPrivacyUrl, "");
        AppConstants.agreementUrl = agreementUrl;

        tryPlayUrl = resp.optString(keyTryPlayUrl, "");
        // aoUrl is kept only on this object and is not persisted.
        aoUrl = resp.optString(keyAo, "");

        // The update info is parsed into the instance this object holds, then dispatched under the
        // "appUpdateInfo" event name.
        JSONObject appdata = (JSONObject) resp.opt(keyAppUpdateInfo);
        if (appdata != null) {
            appUpdateInfo.fromJson(appdata);
            EventDispatcher.getInstance().dispatch("appUpdateInfo", appUpdateInfo);
        }
        try {
            // Each status goes into AppConstants.thirdSdkStatusMap under tss.getKey(), and nothing
            // here removes entries left from earlier answers. If an element is not an object,
            // getJSONObject throws and the loop stops, keeping the entries already stored. The
            // emit is then skipped, as it is for an empty or absent array.
            JSONArray thirdarray = resp.optJSONArray(keyThirdSdkStatuses);
            if (thirdarray != null && thirdarray.length() > 0) {
                int size = thirdarray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject da = thirdarray.getJSONObject(i);
                    ThirdSdkStatus tss = new ThirdSdkStatus();
                    tss.fromJson(da);
                    AppConstants.thirdSdkStatusMap.put(tss.getKey(), tss);
                }
                Emitter.emit(Emitter.UPDATE_THIRD_APPLOG_STATUS, AppConstants.thirdSdkStatusMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The function config is stored as its own JSON under FunctionConf.PREF_KEY, with
        // SdkFacade's activity as the context rather than ApiRequester.context.
        JSONObject functionconf = (JSONObject) resp.opt(keyFunctionConf);
        if (functionconf != null) {
            functionConf.fromJson(functionconf);
            SdkBaseInfo.putStringPref(SdkFacade.getInstance().getActivity(), FunctionConf.PREF_KEY, functionConf.toJson().toString());
        }

        // All values go through one editor and one synchronous commit. The keys must stay in step
        // with the literal keys in SdkBaseInfo's getters, for example "e" for login mode and "y"
        // for agreement check mode. An answer missing "y" stores 0 here.
        Context context = ApiRequester.context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                "csdkbaseinfo", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                Logger.print_red("-------" + "更新SDKBaseInfo" + "-------");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(keyA, fieldA);
                editor.putString(keyB, fieldB);
                editor.putString(keyC, fieldC);
                editor.putString(keyD, fieldD);
                editor.putString(keyLoginMode, loginMode);
                editor.putString(keyF, fieldF);
                editor.putString(keyG, fieldG);
                editor.putString(keyM, fieldM);
                editor.putString(keyN, fieldN);
                editor.putString(keyO, fieldO);
                editor.putString(keyCustomUrl, customUrl);
                editor.putString(keyX, fieldX);
                editor.putInt(keyAgreementCheckMode, agreementCheckMode);
                editor.putInt(keyLayoutType, layoutType);
                editor.putString(keyAa, fieldAa);
                editor.putString(keyAb, fieldAb);

                editor.putInt(keyGiftBagSwitch, giftBagSwitch);
                editor.putString(keyAgreementUrl, agreementUrl);
                editor.putString(keyPrivacyUrl, privacyUrl);
                editor.putString(keyTryPlayUrl, tryPlayUrl);
                editor.commit();
            }
        }
    }

    public final String respName = "GameLoginResp";

    /**
     * Wire keys of the answer; most of them double as preference keys in "csdkbaseinfo".
     */
    public final String keyA = "a";
    public final String keyB = "b";
    public final String keyC = "c";
    public final String keyD = "d";
    public final String keyLoginMode = "e";
    public final String keyF = "f";
    public final String keyG = "g";
    public final String keyM = "m";
    public final String keyN = "n";
    public final String keyO = "o";
    public final String keyI = "i";
    public final String keyCustomUrl = "s";
    public final String keyDevIdUuid = "u";
    public final String keyX = "x";
    public final String keyAgreementCheckMode = "y";
    public final String keyLayoutType = "z";
    public final String keyAa = "aa";
    public final String keyAb = "ab";
    public final String keyAc = "ac";
    public final String keyGiftBagSwitch = "ad";
    public final String keyAgreementUrl = "ag";
    public final String keyPrivacyUrl = "ah";
    public final String keyAj = "aj";
    public final String keyAppUpdateInfo = "al";
    public final String keyThirdSdkStatuses = "am";

    public final String keyTryPlayUrl = "an";
    public final String keyAo = "ao";
    public final String keyFunctionConf = "aq";

    /**
     * Each value is "" or 0 before fromJson; afterwards it holds the answer's value, or that same
     * fallback when the key is absent.
     */
    public String fieldA = "";
    public String fieldB = "";
    public String fieldC = "";
    public String fieldD = "";
    public String fieldM = "";
    public String fieldN = "";
    public String fieldO = "";
    public String loginMode = "";
    public String fieldF = "";
    public String fieldG = "";

    public String fieldX = "";
    public int agreementCheckMode = 0;
    public int layoutType = 0;

    public String fieldAa = "";
    public String fieldAb = "";
    public long fieldAc = 0;

    public String devIdUuid = "";
    public int giftBagSwitch = 0;

    public AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
    public FunctionConf functionConf = new FunctionConf();
    public DeviceInfo deviceInfo = new DeviceInfo();
}
