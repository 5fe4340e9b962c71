package com.cyvalio.sdk.sub.tap.impl;

import android.app.Application;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.AdSdk;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.ThirdPaySdk;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;
import com.cyvalio.sdk.basecommon.sub.pluy.PushManagerInterface;

/**
 * Plugin entry for the TapTap channel ("tap_tap", the platform of its login type
 * LoginTypeEnum.TAP_TAP). Only the login pieces are provided; pay, push, app log,
 * share and ad entities are null and callers must handle that.
 */
public class TapMain implements MainSub {
    public TapMain() {
    }

    /**
     * Read by Login's success callback, so changing it alters thirdAuthType on later logins.
     */
    public static LoginTypeEnum loginType = LoginTypeEnum.TAP_TAP;


    /**
     * 初始化
     *
     * @param application
     */
    public void init(Application application, String configStr, SubInitSdkListener listener) {
    }

    /**
     * 第三方平台id
     *
     * @return
     */
    public String getChannelPlatform() {
        return "tap_tap";
    }

    /**
     * The bind-account interface and the login view are the same LoginButton instance.
     */
    public ThirdBindAccountInter getBindAccountInter() {
        return LoginButton.getInstance();
    }

    public ThirdSdkLoginView getLoginView() {
        return LoginButton.getInstance();
    }


    public ThirdPaySdk payEntity() {
        return null;
    }

    public ThirdLoginType loginEntity() {
        // Returns the shared Login singleton, so every caller sees the same config and listener.
        return Login.getInstance();
    }

    public PushManagerInterface pushEntity() {
        return null;
    }

    public AppLogInterface applogEntity() {
        return null;
    }

    public ThirdShare shareEntity() {
        return null;
    }

    /**
     * 广告包对象
     *
     * @return
     */
    @Override
    public AdSdk adEntity() {
        return null;
    }
}
