/*
 * Reports app-log events for the Douyin channel through GBCommonSDK, using one shared instance.
 * The host must call onCreate first: it reads app_id from the config.json asset, runs
 * GBCommonSDK.onCreate and sets isCreate. Then init or showLogin run initDouyin once. That starts
 * the asynchronous GBCommonSDK.init and, if params ask for it, reports game activation. Once
 * isInit is set, setEvent forwards register, login and pay events to IDataLinkService and returns
 * the outcome as a string.
 */
package com.cyvalio.sdk.sub.xianfeng.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.cyvalio.sdk.basecommon.common.utils.AssetsUtils;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogDouyin implements AppLogInterface {

    /**
     * Set as soon as initDouyin starts the SDK init, before its callback runs, and cleared again
     * on failure so a later call can retry. setEvent checks only this flag, so events can be sent
     * before onSuccess arrives.
     */
    private boolean isInit=false;

    private static AppLogDouyin instance;

    /**
     * Filled by onCreate from the app_id key of config.json; stays null until then.
     */
    String DOUYIN_PARAMS_APPID = null;
    /**
     * Set by a successful onCreate; initDouyin refuses to run while it is false.
     */
    private boolean isCreate=false;


    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized AppLogDouyin getInstance() {
        if (instance == null) {
            instance = new AppLogDouyin();
        }
        return instance;

    }

    @Override
    public int getAppLogSdkId() {
        return 6; // 平台接入渠道ID
    }


    @Override
    public String getApplogName() {
        return "105";
    }

    @Override
    public String getChannelId(Context context, String key) {
        return null;
    }

    /**
     * Requires onCreate to have succeeded. Runs only while isInit is false and sets it before
     * calling GBCommonSDK.init, so repeat calls while that init is pending do nothing.
     */
    private void initDouyin(Activity context, String params) {
        if (!isCreate) {
            Log.e("mqaw_sdk", "dylog init error, onCreate(...) must be called first");
            return;
        }

        if (!isInit) {
            isInit =true;

            try {
                final InitConfig config = new InitConfig.Builder()
                        .packageChannel("official")
                        .build();

                Log.d("mqaw_sdk", "dylog init params: " + params);
                boolean isActive = false;


                try {
                    // isActive becomes true only when the parsed isActive field reads as the
                    // string "1". A missing field, "0" or "true" leave it false, and a JSON parse
                    // error is printed and also leaves it false.
                    if (params != null || !StringUtils.isEmpty(params)) {
                        JSONObject jsonObject = new JSONObject(params);
                        String activeVal = jsonObject.optString("isActive");
                        if (StringUtils.isEmpty(activeVal) == false) {
                            if ("1".equals(activeVal)) {
                                isActive = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Copied to a final local because the anonymous callback below must capture an
                // effectively final value.
                final boolean finalIsActive = isActive;
                GBCommonSDK.init(context, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("mqaw_sdk", "dylog init success " + finalIsActive);

                        // 激活接口（可选调）
                        if (finalIsActive) {
                            // Activation is reported twice, once through IDataLinkService and once
                            // through DataLinkReportService, each on a new thread so onSuccess
                            // returns without waiting for either call.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("mqaw_sdk", "dylog game active result=" + GBCommonSDK.getService(IDataLinkService.class).onGameActive());
                                }
                            }).start();

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("mqaw_sdk", "dylog game active result2=" + DataLinkReportService.getInstance().onGameActive());
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Clearing the flag lets the next init or showLogin call try again.
                        isInit =false;
                        Log.e("mqaw_sdk", "dylog init error code" + code + ",msg=" + msg);
                    }
                }, config);
                Log.i("mqaw_sdk", "dylog init");
            } catch (Exception e) {
                // An exception thrown while building the config or starting init also reopens the
                // way for a retry.
                isInit =false;
                Log.e("mqaw_sdk", "dylog init error");
            }

        }
    }

    @Override
    public String init(Activity context, String key, boolean isDebug, String params, SubInitSdkListener subInitSdkListener) {
        // Only debug calls initialise; with isDebug false this returns an empty string and starts
        // nothing.
        if (!isDebug) {
            return "";
        }

        if (!isInit) {
            initDouyin(context, params);
        }
        // Returns "result" even if onCreate never succeeded or the init later fails, since
        // initDouyin only starts the work.
        return "result";
    }

    @Override
    public String showLogin(Activity context, String key, boolean isDebug, String params) {
        if (!isDebug) {
            return "";
        }
        // Same lazy init as init, so whichever of the two runs first starts the SDK; it always
        // returns an empty string.
        if (!isInit) {
            initDouyin(context, params);
        }
        return "";
    }

    @Override
    public String onCreate(Application application, String key, boolean isDebug, String params, boolean isCallByForeign, SubInitSdkListener subInitSdkListener) {

        String result="not init";

        // Repeat calls after a successful create are refused. The flag is set before the work and
        // reset on each failure path, so a failed create can be retried.
        if(isCreate){
            return "already created,only call ones";
        }

        isCreate =true;

        //抖音appid初始化
        String value = AssetsUtils.loadPemFromAssetFile(application, "config.json");

        // A missing or empty config.json asset stops the create before anything reaches
        // GBCommonSDK.
        if (StringUtils.isEmpty(value)) {
            isCreate =false;
            return "config.json file not found";
        }

        try {
            JSONObject jsonObject = new JSONObject(value);
            // Only the presence of the key is checked, so an empty app_id value is accepted.
            if(jsonObject.has("app_id")) {
                DOUYIN_PARAMS_APPID = jsonObject.optString("app_id");
            }else{
                isCreate =false;
                return "app_id is null";
            }
        } catch (JSONException e) {
            isCreate =false;
            return  "paren json is error!";
        }


        //生命周期初始化
        try {
            GBCommonSDK.onCreate(application);
            isCreate =true;
            Log.i("mqaw_sdk", "dylog onCreate");
        } catch (Exception e) {
            isCreate =false;
            Log.e("mqaw_sdk", "dylog onCreate error，message:" + e.getMessage());

        }
        // The same "not init" string is returned whether GBCommonSDK.onCreate succeeded or threw;
        // only the config problems above return distinct messages.
        return result;
    }

    @Override
    public String onPause(Activity context) {
        return "success";
    }

    @Override
    public String onResume(Activity context) {
        return "success";
    }

    @Override
    public String setEvent(AppLogEventEnum event, String params) {

        // Once initDouyin has started, the result is "true" or "false" from the SDK call. A JSON
        // error in REGISTER or LOGIN, or any event other than REGISTER, LOGIN and PAY, gives
        // "false"; a failure in PAY gives "Exception".
        String result="";

        boolean success=false;

        if (!isInit) {
            return "not init douyin applog";
        }

        try {

            switch (event){
                case REGISTER:{
                    try {
                        // params must be a JSON object; a missing userId becomes an empty string
                        // and is still sent.
                        JSONObject jsonObject = new JSONObject(params);
                        String userId=jsonObject.optString("userId");

                        boolean resultCode = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(userId);

                        Log.i("mqaw_sdk","dylog reg result= " + resultCode);

                        success=resultCode;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case LOGIN:{
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String userId=jsonObject.optString("userId");

                        boolean resultCode = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(userId, 0);

                        Log.i("mqaw_sdk","dylog login result= " + resultCode);

                        success=resultCode;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case PAY:{
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        String userId=jsonObject.optString("userId");
                        String roleId=jsonObject.optString("roleId");
                        String orderId=jsonObject.optString("orderId");

                        String payPrice=jsonObject.optString("amount");
                        // A missing amount gives an empty string, which parseDouble rejects with
                        // NumberFormatException. The rounding below matters because "19.99" times
                        // 100 is 1998.9999999999998 in doubles, which a plain int cast would cut
                        // to 1998.
                        double price=Double.parseDouble(payPrice);

                        // Converts to whole cents, e.g. "12.5" becomes 1250, rounding to the
                        // nearest cent.
                        int value = (int) Math.round(price * 100);
                        boolean resultCode = GBCommonSDK.getService(IDataLinkService.class).onPay(userId, roleId, orderId, value, "", "", "");

                        Log.i("mqaw_sdk","dylog pay result= " + resultCode);
                        success=resultCode;


                    } catch (Exception e) {

                        try {
                            e.printStackTrace();
                            return "Exception";
                        }catch (Exception e1){
                            Log.e("mqaw_sdk", "dylog setEvent error");
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("mqaw_sdk", "dylog setEvent error");
        }
        result=""+success;
        return result;
    }
}
