/*
 * Adapts the host's app-log interface to the GBCommonSDK data-link service. When isDebug is true,
 * init and showLogin trigger the shared DouyinSdkRuntime initialization. Its ready callback sets
 * isInit and may report a game-active event on a worker thread. setEvent then turns PAY, LOGIN and
 * REGISTER events, whose param is a JSON string, into the matching data-link calls and returns the
 * boolean outcome as text. The runtime's onCreate must have succeeded first; otherwise
 * initialization fails and isInit stays false.
 */
package com.cyvalio.sdk.sub.douyin.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.sub.douyin.impl.DouyinSdkRuntime;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogDouyin implements AppLogInterface {
    private static AppLogDouyin instance = null;
    /**
     * Set true only in the runtime's ready callback and false in its failure callback; setEvent
     * rejects every event while it is false.
     */
    private boolean isInit = false;
    private boolean isCreate = false;

    public static synchronized AppLogDouyin getInstance() {
        if (instance == null) {
            instance = new AppLogDouyin();
        }
        return instance;
    }

    /**
     * Reads isActive from the JSON config. optString turns both {"isActive":"1"} and
     * {"isActive":1} into "1", so either enables the game-active report, while true, "0" or
     * malformed JSON leaves it off.
     */
    private void initDouyin(Activity activity, String config) {
        boolean isActive = false;
        try {
            if (!StringUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                String activeFlag = jsonObject.optString("isActive");
                isActive = "1".equals(activeFlag);
            }
        } catch (JSONException e) {
        }
        // Copied to a final local so the anonymous listener can capture it; the listener runs
        // later, on the main thread, when the runtime posts it.
        final boolean activeOnReady = isActive;
        DouyinSdkRuntime.getInstance().ensureInitialized(activity, new DouyinSdkRuntime.Listener() {
            @Override
            public void onReady() {
                isInit = true;
                if (activeOnReady) {
                    reportGameActive();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Clearing isInit means the next init or showLogin call asks the runtime again,
                // which retries SDK init after an init failure.
                isInit = false;
                Log.e("mqaw_sdk", "dylog init error code="
                        + errorCode + ", message=" + message);
            }
        });
    }

    /**
     * Uses a new thread because the ready callback arrives on the main thread. Both results are
     * only logged. An exception from the first call skips the second and is logged, never reaching
     * the caller.
     */
    private void reportGameActive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean onGBActive = GBCommonSDK.getService(IDataLinkService.class).onGameActive();
                    boolean oldActive = DataLinkReportService.getInstance().onGameActive();
                    Log.i("mqaw_sdk", "dylog game active result=" + onGBActive + ", legacy=" + oldActive);
                } catch (Exception e) {
                    Log.e("mqaw_sdk", "dylog game active error", e);
                }
            }
        }).start();
    }

    @Override
    public String getApplogName() {
        return "105";
    }

    @Override
    public int getAppLogSdkId() {
        return 6;
    }

    @Override
    public String onCreate(Application application, String appId, boolean isDebug, String params, boolean isCallByForeign, SubInitSdkListener subInitSdkListener) {
        // The runtime does the work only on its first call from state NEW. A later call, e.g.
        // after DouyinApplication.onCreate already ran, just returns whether the config loaded.
        isCreate = DouyinSdkRuntime.getInstance().onCreate(application);
        if (isCreate) {
            return "created";
        }
        // Returns the runtime's reason text, such as "config.json app_id is empty".
        return DouyinSdkRuntime.getInstance().getConfigError();
    }

    @Override
    public String getChannelId(Context context, String key) {
        // No channel id is provided; callers get null.
        return null;
    }

    @Override
    public String init(Activity activity, String appId, boolean isDebug, String params, SubInitSdkListener subInitSdkListener) {
        // When isDebug is false this adapter does nothing. Each call while isInit is false starts
        // another ensureInitialized; the runtime queues the extra listeners but starts SDK init
        // only once.
        if (!isDebug) {
            return "";
        }
        if (!isInit) {
            initDouyin(activity, params);
        }
        return "result";
    }

    @Override
    public String showLogin(Activity activity, String appId, boolean isDebug, String params) {
        // Same gating as init: nothing happens unless isDebug is true, and the return value is
        // empty either way.
        if (!isDebug) {
            return "";
        }
        if (!isInit) {
            initDouyin(activity, params);
        }
        return "";
    }

    @Override
    public String onPause(Activity activity) {
        // Pause and resume are not forwarded to the SDK and report success unconditionally.
        return "success";
    }

    @Override
    public String onResume(Activity activity) {
        return "success";
    }

    @Override
    public String setEvent(AppLogEventEnum eventEnum, String param) {
        boolean result = false;
        // Checked first, so every event is rejected with this text until the runtime has reported
        // ready.
        if (!isInit) {
            return "not init douyin applog";
        }
        try {
            // Events other than PAY, LOGIN and REGISTER leave result false, so the method returns
            // "false". A null eventEnum throws in the switch, and the outer catch also yields
            // "false".
            switch (eventEnum) {
                case PAY:
                    try {
                        // Unlike LOGIN and REGISTER, any exception here, including one from the
                        // service call, returns "Exception" instead of "false".
                        JSONObject payJson = new JSONObject(param);

                        String userId = payJson.optString("userId");//用户id

                        // A missing amount yields "", so parseDouble throws and the method returns
                        // "Exception". The amount is rounded to whole cents, so "6.5" is
                        // reported as 650 and "19.99" as 1999.
                        double amount = Double.parseDouble(payJson.optString("amount"));//订单金额

                        String roleId = payJson.optString("roleId");//角色id

                        String orderId = payJson.optString("orderId");//支付订单id

                        result = GBCommonSDK.getService(IDataLinkService.class).onPay(
                                userId,
                                roleId,
                                orderId,
                                (int) Math.round(amount * 100), "", "", "");

                        Log.i("mqaw_sdk", "dylog pay result= " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "Exception";
                    }

                    break;
                case LOGIN:
                    // Only JSON parsing errors are caught here; an exception from the service call
                    // reaches the outer catch. Both paths return "false".
                    try {
                        JSONObject jsonObject = new JSONObject(param);

                        String userId = jsonObject.optString("userId");//用户id

                        result = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(userId, 0);

                        Log.i("mqaw_sdk", "dylog login result= " + result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REGISTER:
                    try {
                        JSONObject jsonObject = new JSONObject(param);

                        String userId = jsonObject.optString("userId");//用户id

                        result = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(userId);
                        Log.i("mqaw_sdk", "dylog reg result= " + result);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } catch (Exception e) {
            Log.e("mqaw_sdk", "dylog setEvent error");
        }

        return result + "";
    }
}
