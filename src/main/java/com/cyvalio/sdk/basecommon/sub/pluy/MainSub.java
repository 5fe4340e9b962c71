/*
 * Contract a sub-channel plugin implements. init hands over the Application, a config string and a
 * SubInitSdkListener for the outcome. The other methods expose the platform id and one object per
 * capability, such as login, pay, push or ads.
 */
package com.cyvalio.sdk.basecommon.sub.pluy;

import android.app.Application;

import com.cyvalio.sdk.basecommon.sub.AdSdk;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.ThirdPaySdk;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;

/**
 * 子渠道插件入口：assets 中 mqaw_sub_channel_*.json 的 "main_sub" 指向的类。
 * 每个 *Entity 方法返回插件提供的能力，没有则返回 null。
 */
public interface MainSub {
    void init(Application application, String config, SubInitSdkListener listener);

    /** 第三方平台 id，如 "tap_tap" */
    String getChannelPlatform();

    ThirdBindAccountInter getBindAccountInter();

    ThirdSdkLoginView getLoginView();

    ThirdLoginType loginEntity();

    ThirdPaySdk payEntity();

    /**
     * The PushManagerInterface returned here reports its token through SubPushGetTokenListener.
     */
    PushManagerInterface pushEntity();

    AppLogInterface applogEntity();

    ThirdShare shareEntity();

    AdSdk adEntity();
}
