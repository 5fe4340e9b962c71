/*
 * A singleton front door for the game-facing API: nearly every call is handed straight to
 * CsiBridge. init stores the activity and wraps the caller's InitSdkListener in a
 * SubInitSdkListener. login wraps the LoginListener, and on a successful third-party login it
 * builds a ThirdUserInfo and hands it to LoginManager together with the stored activity. pay goes
 * to PayManager along with the payment id read from CsiBridge.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

/**
 * 门户侧对外接口管理类
 */
public     class    BridgeSdkFacade {
    /**
     * Created lazily in getInstance under the class monitor.
     */
    private static BridgeSdkFacade instance;
    /**
     * Set by init and read by the login success callback, so a login that succeeds before init
     * passes a null activity to LoginManager.
     */
    private Activity activity;

    private BridgeSdkFacade() {
    }

    public     static BridgeSdkFacade getInstance() {
        // Every call takes the class monitor, even after the instance exists.
        synchronized (BridgeSdkFacade.class) {
            if (null == instance) {
                instance = new BridgeSdkFacade();
            }
            return instance;
        }
    }

    /***
     * 发起登录
     * @param activity
     */
    public void startLogin(final Activity activity) {
        CsiBridge.getInstance().startLogin(activity);
    }

    /***
     * 发起登出
     * @param activity
     */
    public void startLogout(final Activity activity) {
        CsiBridge.getInstance().startLogout(activity);
    }

    /***
     * 生命周期
     * @param activity
     */
    public void onDestroy(final Activity activity) {
        // The lifecycle methods below only forward the activity to the matching CsiBridge method.
        CsiBridge.getInstance().forwardOnDestroy(activity);
    }

    /***
     * 生命周期
     * @param activity
     */
    public void onPause(final Activity activity) {
        CsiBridge.getInstance().forwardOnPause(activity);
    }
    /***
     * 生命周期
     * @param activity
     */
    public void onRestart(final Activity activity) {
        CsiBridge.getInstance().forwardOnRestart(activity);
    }

    /***
     * 生命周期
     * @param activity
     */
    public void onResume(final Activity activity) {
        CsiBridge.getInstance().forwardOnResume(activity);
    }

    /***
     * 生命周期
     * @param activity
     */
    public void onStop(final Activity activity) {
        CsiBridge.getInstance().forwardOnStop(activity);
    }

    /**
     * 初始化接口
     *
     * @param activity
     * @param initListener
     */
    public void init(Activity activity, final InitSdkListener initListener) {
        // Kept for the later login callback, which has no activity of its own.
        this.activity = activity;
        final SubInitSdkListener listener=new SubInitSdkListener() {
            @Override
            public void onFailed(String message) {
                if (null!=initListener){
                    initListener.onFailed(message);
                }
            }

            @Override
            public void onSuccess(String message) {
                if (null!=initListener){
                    // The message from the sub layer is dropped, because the public onSuccess
                    // takes no argument.
                    initListener.onSuccess();
                }
            }
        };
        CsiBridge.getInstance().initSdk(activity, listener);
    }

    /**
     * 登录接口
     *
     */
    public void login(final LoginListener loginListener) {
        // The caller's listener is stored with LoginManager before the sub-login starts. Only
        // cancel and failure are reported to it directly from here.
        LoginManager.getInstance().setLoginListener(loginListener);
        final SubLoginListener subLoginListener=  new SubLoginListener() {
            @Override
            public void onCancel(String message) {
                // A cancel is reported to the caller as a failure carrying the cancel message.
                if (null!=loginListener){
                    loginListener.onFailed(message);
                }
            }

            @Override
            public void onFailed(String message) {
                if (null!=loginListener){
                    loginListener.onFailed(message);
                }
            }

            @Override
            public void onSuccess(SubUserInfo thirdUserInfo) {
                // A missing thirdAuthType maps to login type id 0.
                final int thirdAuthTypeId= thirdUserInfo.thirdAuthType!=null? thirdUserInfo.thirdAuthType.getLoginTypeId():0;
                //第三方去登录
                final ThirdUserInfo loginThirdUserInfo=new ThirdUserInfo(thirdAuthTypeId,thirdUserInfo.thirdUserId,thirdUserInfo.name,thirdUserInfo.token,thirdUserInfo.email,thirdUserInfo.mobile,thirdUserInfo.avatar,thirdUserInfo.unionid);
                // The user type is read when the sub-login succeeds, not when login was called.
                final UserTypeEnum type= AccountManager.getInstance().getUserType();
                // Uses the activity stored by init rather than any activity tied to this login
                // call.
                LoginManager.getInstance().startLogin(activity, thirdUserInfo.thirdUserId, thirdUserInfo.thirdAuthType, thirdUserInfo.token, loginThirdUserInfo, type);
            }
        };
        CsiBridge.getInstance().login(subLoginListener);
    }

    /***
     * 登出接口
     * @param logoutListener
     */
    public void logout(final LogoutListener logoutListener) {
        final SubLogoutListener subLogoutListener=new SubLogoutListener() {
            @Override
            public void onFailed(String message) {
                if (null!=logoutListener){
                    logoutListener.onFailed(message);
                }
            }

            @Override
            public void onSuccess() {
                if (null!=logoutListener){
                    logoutListener.onSuccess();
                }
            }
        };
        CsiBridge.getInstance().logout(subLogoutListener);
    }

    /***
     * 角色数据上报
     * @param roleInfo
     */
    public void submitRole(final Activity act,final RoleInfo roleInfo,final String eventType) {
        // The event type is what is passed as the third argument.
        CsiBridge.getInstance().submitRoleInfo(act,roleInfo,eventType);
    }

    /**
     *
     * 进入游戏界面
     * @param act
     */
    public void showLogin(final Activity act) {
        // Despite its name, this entry point asks CsiBridge to enter the game.
        CsiBridge.getInstance().enterGame(act);
    }


    /* *
     * 支付接口
     *
     ***/
    public void pay(final Activity act,final OrderInfo orderInfo,final RoleInfo roleInfo,final PayResultListener payResultListener) {
        // The payment id is read from CsiBridge at the moment of each pay call.
        PayManager.getInstance().startPay(act, orderInfo, roleInfo, CsiBridge.getInstance().getPaymentId(), payResultListener);
    }



}
