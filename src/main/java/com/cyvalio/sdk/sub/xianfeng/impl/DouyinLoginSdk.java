/*
 * Performs Douyin login by asking the Aweme service of GBCommonSDK for user_info authorization and
 * handing the returned auth code to the host as a token. The host stores an activity through init
 * and a listener through setLoginListener. login then starts authorization, and its callback
 * reports success or failure to that listener. Failures go through loginFail, which also needs the
 * stored activity to build its message.
 */
package com.cyvalio.sdk.sub.xianfeng.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
    private SubInitSdkListener initListener;
    private SubLoginListener loginListener;

    private Activity mActivity;
    protected int payment_id = 0;

    /**
     * Built when the instance is created, from DouyinMain's channel platform "dou_yin". It fixes
     * the login type id at 19, which getLoginTypeId returns, with the SDK user type and payment id
     * 0.
     */
    public LoginTypeEnum loginType = LoginTypeEnum.Build(DouyinMain.getInstance().getChannelPlatform()).setLoginTypeId(19).setUserType(UserTypeEnum.SDK).setPaymentId(0);

    /**
     * Lazily created shared instance; the public constructor still allows separate instances, each
     * with its own listener and activity.
     */
    public static synchronized DouyinLoginSdk getInstance() {
        if (instance == null) {
            instance = new DouyinLoginSdk();
        }
        return instance;
    }

    public DouyinLoginSdk() {
        this.mActivity = null;

    }


    @Override
    public int getLoginTypeId() {
        return loginType.getLoginTypeId();
    }

    @Override
    public String init(Activity activity, String config, SubInitSdkListener initListener) {
        // The stored activity is needed later by loginFail to look up its error text.
        this.mActivity = activity;
        this.initListener = initListener;
        return null;
    }

    /**
     * Always returns null. Success is delivered asynchronously to loginListener. Cancel or failure
     * shows a toast and is reported to the listener through onFailed.
     */
    @Override
    public String login(Activity activity, String loginParams) {
        // Replaces the activity from init, so failure messages use the resources of the activity
        // that started this login.
        this.mActivity = activity;

        try {
            // authorize returns an int at once, while the callback carries the user's later
            // decision.
            int result = GBCommonSDK.getService(IAwemeService.class).authorize(activity, "user_info", new AwemeAuthCallback() {
                @Override
                public void onResponse(AuthResponse response) {
                    if (response.isSuccess()) {
                        // 授权成功，authCode 作为 token 返回
                        SubUserInfo subUserInfo = new SubUserInfo();
                        subUserInfo.thirdAuthType = LoginTypeEnum.DOU_YIN;
                        // Only the auth code identifies the user. thirdUserId is the fixed string
                        // "douyinlogin" and the profile fields are left empty.
                        subUserInfo.token = response.authCode;

                        subUserInfo.thirdUserId = "douyinlogin";
                        subUserInfo.name = "";
                        subUserInfo.avatar = "";
                        subUserInfo.unionid = "";
                        subUserInfo.email = "";

                        // Without a listener from setLoginListener, the success is dropped without
                        // any report.
                        if (loginListener != null) {
                            loginListener.onSuccess(subUserInfo);
                        }
                    } else {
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
            // A return of 1 shows a toast and reports failure at once; any other value leaves the
            // outcome to the callback.
            if (result == 1) {
                Toast.makeText(activity, "授权功能不可用", Toast.LENGTH_LONG).show();
                loginFail("授权功能不可用");
            }
        } catch (Exception e) {
            Log.e("mqaw_sdk", "login error", e);
            // The exception's toString, its class name and message, becomes the reason text.
            loginFail(String.valueOf(e));
        }
        return null;
    }

    /**
     * Reports nothing unless both a listener and an activity are stored. The message is the
     * mqaw_login_third_error string resource followed by the reason in parentheses, e.g. that text
     * plus "(取消授权)".
     */
    private void loginFail(String error) {
        if ((this.loginListener != null) && (this.mActivity != null)) {
            this.loginListener.onFailed(this.mActivity.getResources().getString(ResUtil.getStringId(this.mActivity, "mqaw_login_third_error")) + "(" + error + ")");
        }
    }

    @Override
    public String setLoginListener(SubLoginListener loginListener) {
        this.loginListener = loginListener;
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getLoginSdkId() {
        return 7; // 平台sdk渠道id
    }
}
