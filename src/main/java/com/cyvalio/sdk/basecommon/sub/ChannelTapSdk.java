/*
 * Defines the TapTap channel plugin. The plugin is set up with the Application, then initialised
 * per Activity with a listener, and afterwards handles login, exit, pay and role reporting. Login
 * and logout outcomes go to the listeners set through their setters, while pay takes its result
 * listener directly. It also offers TapTap-only features that return strings and receives the host
 * activity's lifecycle events.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;

/**
 * TapTap 渠道实现，TapBridge 按方法名反射调用
 */
public interface ChannelTapSdk {
    void initApplication(Application application);

    void init(Activity activity, SubInitSdkListener initListener);

    void onCreate(Activity activity);

    void login(Activity activity);

    void setLoginListener(SubLoginListener listener);

    void exit(Activity activity);

    void setLogoutListener(SubLogoutListener listener);

    /**
     * Pay takes the goods id and name, the copied order and role data, and the product name; price
     * and extern are passed as text.
     */
    void pay(Activity activity, String goodsId, String goodsName, SubOrderInfo orderInfo, SubRoleInfo roleInfo,
             String productName, String price, String extern, SubPayResultListener listener);

    void setRoleInfo(Activity activity, SubRoleInfo roleInfo, String notifyUrl);

    boolean isSupport(Activity activity);

    String autoUpdate(Activity activity);

    String openTapMoment(Activity activity);

    String setTapConnectVisible(boolean visible);

    /**
     * onRestart through onDestroy are the host activity's lifecycle events, passed on one by one.
     */
    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
