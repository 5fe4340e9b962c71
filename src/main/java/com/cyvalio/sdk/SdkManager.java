/*
 * Exposes the game-facing ChannelSdk calls through one shared instance. Most methods hand their
 * arguments straight to the SdkFacade singleton, while closeFloat goes to FloatManager and
 * tapTapRepOpenUrl goes to TapBridge. init and login are posted to the activity's UI thread; the
 * other calls run on the caller's thread. quickLogin and the deprecated share overload reuse login
 * and shareV2, so they behave as those methods do.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cyvalio.sdk.core.bridge.TapBridge;
import com.cyvalio.sdk.core.channel.ActivityLifecycleProxy;
import com.cyvalio.sdk.core.channel.ChannelSdk;
import com.cyvalio.sdk.core.channel.SdkFacade;
import com.cyvalio.sdk.core.floatview.FloatManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareCallback;
import com.cyvalio.sdk.listener.ShareResultListener;

public class SdkManager extends ActivityLifecycleProxy implements ChannelSdk {
    /**
     * Private, so getInstance is the only way to get the object.
     */
    private SdkManager() {

    }

    /**
     * Created on the first getInstance call and returned from this static field on every later
     * call.
     */
    private static SdkManager instance;

    /**
     * Synchronized on the class, so two threads making the first call at the same time cannot each
     * create an instance.
     */
    public synchronized static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }

        return instance;
    }

    //region  ----------  实现sdk接口  ----------

    @Override
    public void agreePrivacy(Context context, PrivacyListener listener) {
        SdkFacade.getInstance().checkPrivacy(context,listener);
    }

    /**
     * 关闭浮标
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void closeFloat(Activity activity) {
        FloatManager.getInstance(activity).dismiss();
    }

    /**
     * 游戏调用退出界面
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void exit(Activity activity) {
        SdkFacade.getInstance().showExitDialog(activity);
    }

    /**
     * 获取渠道ID
     *
     * @param activity 当前活动的Activity
     * @return 渠道ID
     */
    @Override
    public String getChannelId(Activity activity) {
        return SdkFacade.getInstance().getChannelId(activity);
    }

    /**
     * 获取渠道编号
     *
     * @return 渠道编号
     *
     */
    @Override
    public String getChannelType() {
        // The channel type is the facade's platform id. It is a separate value from getChannelId,
        // which is read for a given activity.
        return SdkFacade.getInstance().getPlatformId();
    }

    /**
     * sdk 初始化
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void init(Activity activity, InitSdkListener listener) {
        try {
            // runOnUiThread runs the task at once when already on the UI thread and queues it
            // otherwise. So the catch only sees exceptions thrown while posting or during an
            // immediate run; a failure inside a queued init surfaces on the UI thread instead.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // activity and listener are captured by the anonymous Runnable, so init sees
                    // the values passed to this call.
                    SdkFacade.getInstance().init(activity, listener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏调用登录界面
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void login(final Activity activity, final boolean showPage) {
        try {
            // Posted to the UI thread the same way as init, but a failure while posting is logged
            // under the mqawsdk tag rather than printed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkFacade.getInstance().showLoginPage(activity, showPage);
                }
            });
        } catch (Exception e) {
            Log.e("mqawsdk", "login Exception: " + e.toString());
        }
    }

    /**
     * 退出当前登录用户
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void logout(Activity activity) {
        SdkFacade.getInstance().logout(activity);
    }

    /**
     * 传入游戏事件
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void onEvent(Activity activity, String key, String value) {
        SdkFacade.getInstance().reportGameEvent(activity, key, value);
    }

    /**
     * 打开客服页面
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void openCustomerService(Activity activity) {
        SdkFacade.getInstance().openCustomerService(activity);
    }

    /**
     * 显示账号中心
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void openUserManagementCenter(Activity activity) {
        SdkFacade.getInstance().openUserManagementCenter(activity);
    }

    /**
     * 支付
     *
     * @param activity    当前活动的Activity
     * @param orderInfo   订单信息
     * @param payListener 支付回调
     */
    @Override
    public void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener payListener) {
        SdkFacade.getInstance().pay(activity, orderInfo, roleInfo, payListener);
    }

    /**
     * 快速登录
     *
     * @param activity 当前活动的Activity
     */
    @Override
    public void quickLogin(Activity activity) {
        // Same as login with showPage set to false; what that flag changes is decided inside
        // SdkFacade.showLoginPage.
        login(activity, false);
    }

    @Override
    public void realNameInfo(Activity activity, RealNameInfoListener listener) {
        SdkFacade.getInstance().getRealNameInfo(activity, listener);
    }

    /**
     * 设置当前角色信息
     *
     * @param activity
     * @param roleInfo
     * @param serverId
     */
    @Override
    public void setGameRoleInfo(Activity activity, RoleInfo roleInfo, String serverId) {
        SdkFacade.getInstance().updateRoleInfo(activity, roleInfo, serverId);
    }

    /**
     * 账户登陆监听
     *
     * @param listener 登录回调
     */
    @Override
    public void setLoginListener(LoginListener listener) {
        // Hands the listener to SdkFacade.login. Showing the login page is a separate step, done
        // through login or quickLogin.
        SdkFacade.getInstance().login(listener);
    }

    /**
     * 账户登出监听
     *
     * @param listener 登出回调
     */
    @Override
    public void setLogoutListener(LogoutListener listener) {
        SdkFacade.getInstance().registerLogoutListener(listener);
    }

    /**
     * 分享
     *
     * @param activity        当前活动的Activity
     * @param shareInfo       要分享的信息
     * @param shareCallback   分享的回调
     */
    @Override
    public void share(final Activity activity, final ShareInfo shareInfo, ShareResultListener shareCallback) {
        // The overload is chosen by argument type: a ShareInfo goes to shareWithResult with a
        // ShareResultListener, and a ShareRequest goes to the older path below.
        SdkFacade.getInstance().shareWithResult(activity, shareInfo, shareCallback);
    }

    /**
     * 分享V2
     *
     * @param activity        当前活动的Activity
     * @param shareRequest    要分享的信息
     * @param shareCallback   分享的回调
     */
    @Deprecated
    @Override
    public void share(Activity activity, ShareRequest shareRequest, ShareCallback shareCallback) {
        // Only forwards to shareV2, so both ShareRequest entry points reach shareLegacy.
        shareV2(activity, shareRequest, shareCallback);
    }

    /**
     * 分享V2
     *
     * @param activity        当前活动的Activity
     * @param shareRequest    要分享的信息
     * @param shareCallback   分享的回调
     */
    @Override
    public void shareV2(Activity activity, ShareRequest shareRequest, ShareCallback shareCallback) {
        SdkFacade.getInstance().shareLegacy(activity, shareRequest, shareCallback);
    }

    /**
     * 打开TapTap链接
     *
     * @param activity 当前活动的Activity
     * @param url
     */
    @Override
    public void tapTapRepOpenUrl(Activity activity, String url) {
        TapBridge.getInstance().openUrl(activity, url);
    }

    /**
     * 保存用户是否同意用户协议
     *
     * @param activity 当前活动的Activity
     * @param isAgree  是否同意
     */
    @Override
    public void userAgreePrivate(Activity activity, boolean isAgree) {
        // Stores the user's choice through the facade, whereas agreePrivacy runs the privacy check
        // with a listener.
        SdkFacade.getInstance().saveAgreement(activity, isAgree);
    }

    //endregion
}
