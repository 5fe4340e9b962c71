/*
 * Entry point through which the host reaches the Douyin channel's capabilities. It names the
 * channel platform "dou_yin" and hands out the shared login and app-log objects, while every other
 * capability accessor returns null.
 */
package com.cyvalio.sdk.sub.xianfeng.impl;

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
import com.cyvalio.sdk.sub.xianfeng.applog.AppLogDouyin;

public class DouyinMain implements MainSub {

    private static DouyinMain instance;
    private String channel_platform="dou_yin"; // 渠道平台

    /**
     * Lazily created on first use; DouyinLoginSdk reads the platform through it when building its
     * login type.
     */
    public static DouyinMain getInstance() {
        if (instance == null)
            instance = new DouyinMain();
        return instance;
    }

    @Override
    public String getChannelPlatform() {
        return channel_platform;
    }
    @Override
    public void init(Application application, String key, SubInitSdkListener subInitSdkListener) {

        // Makes the object the host initialised the shared instance, replacing any one created
        // earlier by getInstance.
        instance=this;

    }

    //登录、支付、分享、统计、广告、等sdk需要返回的实体类
    @Override
    public ThirdLoginType loginEntity() {
        // Returns the same login object on each call, so a listener set on it persists between
        // calls.
        return DouyinLoginSdk.getInstance();
    }



    @Override
    public ThirdPaySdk payEntity() {
        return null;
    }

    @Override
    public ThirdShare shareEntity() {
        return null;
    }

    @Override
    public PushManagerInterface pushEntity() {
        return null;
    }

    @Override
    public AppLogInterface applogEntity() {
        return AppLogDouyin.getInstance();
    }

    @Override
    public AdSdk adEntity() {
        return null;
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
