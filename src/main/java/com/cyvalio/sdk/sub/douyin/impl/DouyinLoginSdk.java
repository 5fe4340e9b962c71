/*
 * Provides Douyin authorization as a login type. init and login both go through
 * DouyinSdkRuntime.ensureInitialized, whose callbacks arrive on the main thread. init only reports
 * readiness to the stored init listener, while login goes on to call the aweme authorize service.
 * A successful authorization hands the auth code to the listener set by setLoginListener. Every
 * failure path goes through loginFail, which needs that listener and a stored activity.
 */
package com.cyvalio.sdk.sub.douyin.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;

public class DouyinLoginSdk implements ThirdLoginType {
    private static final String TAG = "DouYin ===> ";
    private static DouyinLoginSdk instance;
    private SubLoginListener loginListener;
    private SubInitSdkListener initListener;
    protected int payment_id;
    /**
     * Built when the singleton is constructed, using DouyinMain's channel platform "dou_yin".
     * getLoginTypeId returns the id set here, 19.
     */
    public LoginTypeEnum loginType = LoginTypeEnum
            .Build(DouyinMain.getInstance().getChannelPlatform())
            .setLoginTypeId(19)
            .setUserType(UserTypeEnum.SDK)
            .setPaymentId(0);
    /**
     * Set by init and login. loginFail needs it to load the localized error text, so failures
     * before either call are dropped.
     */
    private Activity mActivity = null;

    public DouyinLoginSdk() {
        payment_id = 0;
    }

    public static synchronized DouyinLoginSdk getInstance() {
        if (instance == null) {
            instance = new DouyinLoginSdk();
        }
        return instance;
    }

    @Override
    public String init(Activity activity, String config, SubInitSdkListener subInitSdkListener) {
        mActivity = activity;
        initListener = subInitSdkListener;
        DouyinSdkRuntime.getInstance().ensureInitialized(activity, new DouyinSdkRuntime.Listener() {
            @Override
            public void onReady() {
                if (initListener != null) {
                    initListener.onSuccess("success");
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                if (initListener != null) {
                    initListener.onFailed(message + " (" + errorCode + ")");
                }
            }
        });
        return null;
    }

    @Override
    public String login(Activity activity, String params) {
        mActivity = activity;
        DouyinSdkRuntime.getInstance().ensureInitialized(activity, new DouyinSdkRuntime.Listener() {
            @Override
            public void onReady() {
                authorize(activity);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                loginFail(message + " (" + errorCode + ")");
            }
        });
        return null;
    }

    @Override
    public int getLoginSdkId() {
        return 7;
    }

    @Override
    public String setLoginListener(SubLoginListener subLoginListener) {
        loginListener = subLoginListener;
        return null;
    }

    @Override
    public int getLoginTypeId() {
        return loginType.getLoginTypeId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void authorize(final Activity activity) {
        try {
            // Requests the "user_info" scope. A return value of 1 is shown to the user as the
            // feature being unavailable and reported as a login failure.
            int result = GBCommonSDK.getService(IAwemeService.class).authorize(activity, "user_info", new AwemeAuthCallback() {
                @Override
                public void onResponse(AuthResponse response) {
                    if (response.isSuccess()) {
                        // Only the auth code carries data: thirdUserId is the fixed "douyinlogin",
                        // and name, avatar, unionid and email are empty strings.
                        final SubUserInfo userInfo = new SubUserInfo();
                        userInfo.thirdAuthType = LoginTypeEnum.DOU_YIN;
                        userInfo.token = response.authCode;
                        userInfo.thirdUserId = "douyinlogin";
                        userInfo.name = "";
                        userInfo.avatar = "";
                        userInfo.unionid = "";
                        userInfo.email = "";

                        // Without a listener the successful result is discarded.
                        if (loginListener != null)
                            loginListener.onSuccess(userInfo);
                    } else {
                        // Cancel and failure show a toast and are reported to loginListener.
                        if (response.isCancel()) {
                            Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
                            loginFail("取消授权");
                        } else {
                            Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
                            loginFail("授权失败");
                        }
                    }
                }
            });
            if (result == 1) {
                Toast.makeText(activity, "授权功能不可用", Toast.LENGTH_LONG).show();
                loginFail("授权功能不可用");
            }
        } catch (Exception ep) {
            Log.e("mqaw_sdk", "login error", ep);
            loginFail(String.valueOf(ep));
        }
    }

    /**
     * Formats a failure as the localized mqaw_login_third_error string with msg in parentheses. If
     * no listener is set or no activity has been stored yet, nothing is reported.
     */
    private void loginFail(String msg) {
        if (loginListener != null && mActivity != null) {
            int id = ResUtil.getStringId(mActivity, "mqaw_login_third_error");
            Resources resources = mActivity.getResources();
            String text = resources.getString(id);
            loginListener.onFailed(text + "(" + msg + ")");
        }
    }

}
