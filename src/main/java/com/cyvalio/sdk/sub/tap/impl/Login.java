/*
 * Provides TapTap sign-in for the plugin's login slot. init fills the TapTap credentials from
 * SubConstant and, for each one left empty, from a manifest meta-data key, and starts the TapTap
 * SDK only when a client id was found. login starts TapTap authorization with the public_profile
 * scope and turns the returned account into a SubUserInfo for the listener stored by
 * setLoginListener, so that setter must run before a result can arrive. getInstance hands out one
 * shared object, and the login type id follows TapMain.loginType, which LoginButton can also
 * change.
 */
package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

public class Login implements ThirdLoginType {
    private static final String TAG = "TapLogin ===> ";

    /**
     * Filled by init and sent to the TapTap SDK as the client id; if it is still empty after init,
     * the SDK is not started.
     */
    public String clientId = "";

    public String clientToken = "";

    public String serverUrl = "";

    public String tapConnect = "";

    public String appId = "";

    /**
     * Gets every login outcome; the TapTap callbacks call it directly, so it has to be set before
     * login returns a result.
     */
    SubLoginListener loginListener;

    boolean enableLog = false; // 是否开启日志


    private static Login instance = null;

    private Login() {
    }

    /**
     * The class lock makes lazy creation happen once, so callers on different threads get the same
     * object.
     */
    public static Login getInstance() {
        synchronized (Login.class) {
            if (instance == null) {
                instance = new Login();
            }
            return instance;
        }
    }

    @Override
    public String init(Activity activity, String config,SubInitSdkListener initListener) {
        try {
            this.clientId = SubConstant.TAP_APP_ID;
            this.clientToken = SubConstant.TAP_APP_KEY;
            this.serverUrl = SubConstant.TAP_APP_URL;
            this.tapConnect = SubConstant.TAP_APP_CONNECT;
            this.appId = SubConstant.TAP_APP_STORE_ID;
            // A constant that is already non-empty wins; only an empty one is replaced, for
            // example an empty TAP_APP_ID with manifest key tap_appid set to "abc" gives clientId
            // "abc".
            if (StringUtils.isEmpty(clientId))
                clientId = ApplicationUtil.getStringFromMetaData(activity, "tap_appid");
            if (StringUtils.isEmpty(clientToken))
                clientToken = ApplicationUtil.getStringFromMetaData(activity, "tap_appkey");
            if (StringUtils.isEmpty(serverUrl))
                serverUrl = ApplicationUtil.getStringFromMetaData(activity, "tap_server_url");
            if (StringUtils.isEmpty(tapConnect))
                tapConnect = ApplicationUtil.getStringFromMetaData(activity, "tap_app_connect");
            if (StringUtils.isEmpty(appId))
                appId = ApplicationUtil.getStringFromMetaData(activity, "tap_app_store_id");
            if (clientId != null && !clientId.equals("")) {
                // Only the client id is checked; clientToken is passed on even when it is empty.
                TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
                options.setEnableLog(enableLog);
                TapTapSdk.init(activity, options);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("mqaw_sdk", "init exception", ex);
        }
        return "";
    }

    @Override
    public String login(Activity activity, String params) {
        try {
            // Login is asynchronous: this call returns right after authorization starts, and
            // exactly one of the three callbacks below reports the result.
            TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {

                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    SubUserInfo userInfo = new SubUserInfo();

                    userInfo.thirdAuthType = TapMain.loginType;
                    // The token is the string form of the access token object.
                    userInfo.token = tapTapAccount.getAccessToken().toString();
                    // thirdUserId and openId both get the TapTap open id.
                    userInfo.thirdUserId = tapTapAccount.getOpenId();
                    userInfo.name = tapTapAccount.getName();
                    userInfo.avatar = tapTapAccount.getAvatar();
                    userInfo.unionid = tapTapAccount.getUnionId();
                    userInfo.openId = tapTapAccount.getOpenId();

                    loginListener.onSuccess(userInfo);

                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "TapTap authorization cancelled");
                    // Cancelling is reported as a failure with a fixed message, so the listener
                    // cannot tell it apart from other failures except by that text.
                    loginListener.onFailed("取消登录");
                }

                @Override
                public void onFail(TapTapException exception) {
                    Log.d(TAG, "TapTap authorization failed. cause: " + exception.getMessage());
                    loginListener.onFailed(exception.getMessage());
                }
            });
            Log.i(TAG, "TapTap c mont");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mqaw_sdk", "login exception", e);
            if (loginListener != null) {
                loginListener.onFailed(e.getMessage());
            }
        }
        return "";
    }

    @Override
    public String setLoginListener(SubLoginListener listener) {
        this.loginListener = listener;
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getLoginSdkId() {
        return 0;
    }

    @Override
    public int getLoginTypeId() {
        // Reads the static TapMain.loginType at call time, so a change made through
        // LoginButton.setLoginType shows up here.
        return TapMain.loginType.getLoginTypeId();
    }
}
