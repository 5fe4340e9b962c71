/*
 * Supplies the Douyin plugin's components to the host. Login, share and app-log requests get their
 * respective singletons. The pay, ad, push, account-binding and login-view getters return null, so
 * no such objects come from this plugin. The channel platform is fixed at "dou_yin".
 */
package com.cyvalio.sdk.sub.douyin.impl;

import android.app.Application;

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
import com.cyvalio.sdk.sub.douyin.applog.AppLogDouyin;

public class DouyinMain implements MainSub {
    private static DouyinMain instance;
    private String channel_platform = "dou_yin";

    /**
     * Lazily creates an instance; DouyinLoginSdk calls this while building its loginType.
     */
    public static DouyinMain getInstance() {
        if (instance == null) {
            instance = new DouyinMain();
        }
        return instance;
    }

    @Override
    public void init(Application application, String config, SubInitSdkListener subInitSdkListener) {
        // Makes the host-created object the one getInstance returns; the application, config and
        // listener arguments are not used.
        instance = this;
    }

    @Override
    public ThirdLoginType loginEntity() {
        return DouyinLoginSdk.getInstance();
    }

    @Override
    public ThirdPaySdk payEntity() {
        return null;
    }

    @Override
    public ThirdShare shareEntity() {
        return DouyinShare.getInstance();
    }

    @Override
    public AdSdk adEntity() {
        return null;
    }

    @Override
    public AppLogInterface applogEntity() {
        return AppLogDouyin.getInstance();
    }

    @Override
    public PushManagerInterface pushEntity() {
        return null;
    }

    @Override
    public String getChannelPlatform() {
        return channel_platform;
    }

    @Override
    public ThirdBindAccountInter getBindAccountInter() {
        return null;
    }

    @Override
    public ThirdSdkLoginView getLoginView() {
        return null;
    }
}
