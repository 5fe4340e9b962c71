package com.cyvalio.sdk.core.channel;

import android.app.Activity;
import android.content.Context;

import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareCallback;
import com.cyvalio.sdk.listener.ShareResultListener;

public interface ChannelSdk {
    /**
     * Sdk 初始化
     *
     * @param activity activity
     * @param listener callback
     */
    void init(Activity activity, InitSdkListener listener);

    /**
     * Sdk 中登录
     *
     * @param activity     activity
     * @param isChangeUser 是否允许切换账号
     */
    void login(Activity activity, boolean isChangeUser);

    /**
     * 快速登录
     *
     * @param activity
     */
    void quickLogin(Activity activity);

    /**
     * 获取渠道类型标志
     *
     * @return
     */
    String getChannelType();

    /**
     * Sdk 登出
     *
     * @param activity activity
     */
    void logout(Activity activity);

    /**
     * 退出游戏运行
     *
     * @param context
     */
    void exit(Activity context);

    /**
     * 上传角色数据
     *
     * @param activity
     * @param channelDataType
     * @param roleInfo
     */
    void setGameRoleInfo(Activity activity, RoleInfo roleInfo, String channelDataType);

    /**
     * Passes the user's privacy consent choice to the channel. It takes an explicit boolean,
     * unlike agreePrivacy, which reports through a listener.
     */
    void userAgreePrivate(Activity activity, boolean isAgree);


    /**
     * 打开定制客服服务
     *
     * @param activity
     */
    void openCustomerService(Activity activity);

    /**
     * Sdk 支付
     *
     * @param activity
     * @param orderInfo
     * @param role
     */
    void pay(Activity activity, OrderInfo orderInfo, RoleInfo role, PayResultListener payStatusListener);

    /**
     * 关闭悬浮窗
     *
     * @param a
     */
    void closeFloat(Activity a);

    /**
     * 设置登出登录的回调函数
     *
     * @param loginListener
     */
    void setLoginListener(LoginListener loginListener);

    /**
     * Kept separate from setLoginListener, so implementations may hold the two callbacks
     * independently.
     */
    void setLogoutListener(LogoutListener logoutListener);

    /**
     * 设置分享接口
     * @param info
     * @param shareCallback
     * @param activity
     */
    @Deprecated()
    public default void share(Activity activity ,ShareRequest info, ShareCallback shareCallback){
        shareV2(activity, info, shareCallback);
    }

    /**
     * TapTap发布能力
     * @param context
     * @param url
     */
    void tapTapRepOpenUrl(Activity context, String url);

    /**
     * The default always throws, so callers must treat sharing as optional unless the
     * implementation overrides this.
     */
    public default void shareV2(Activity activity , ShareRequest info, ShareCallback shareCallback) {
        throw new UnsupportedOperationException("ShareRequest is not supported by this implementation");
    }

    /**
     * Takes an Activity, so the id may be read from context-bound data rather than a constant,
     * unlike getChannelType.
     */
    String getChannelId(Activity activity);

    /**
     * 同意隐私协议回调
     *
     * @param activity
     * @param privacyListener
     */
    void agreePrivacy(Context activity, PrivacyListener privacyListener);

    /**
     * 打开用户管理中心
     *
     * @param activity
     */
    void openUserManagementCenter(Activity activity);

    /**
     * Unlike share(ShareRequest) and shareV2, this overload has no default, so every
     * implementation must provide it.
     */
    public void share(Activity activity, com.cyvalio.sdk.entity.ShareInfo shareInfo,ShareResultListener shareResultListener);


    /**
     * 实名认证接口
     * @param activity
     * @param realNameInfoListener
     */
    public void realNameInfo(Activity activity, RealNameInfoListener realNameInfoListener);

    /**
     * Forwards a named event for the given oid. Neither parameter has a default, so
     * implementations decide how empty values are handled.
     */
    public void onEvent(Activity mActivity, String oid,String eventName);

}
