/*
 * Registers the "mobile_user" channel plugin, which offers only login: loginEntity returns the
 * shared MobileUserLoginSdk singleton, and every other entity getter returns null. Callers must
 * handle those nulls.
 */
package com.cyvalio.sdk.sub.mobileonekey.impl;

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

public class MobileUserMain implements MainSub {
    @Override
    public String getChannelPlatform() {
        return "mobile_user";
    }

    /**
     * Does nothing at application level; FlyVerify is set up only when MobileUserLoginSdk.init is
     * called with an Activity.
     */
    @Override
    public void init(Application application, String json, SubInitSdkListener initSdkListener) {

    }

    @Override
    public ThirdLoginType loginEntity() {
        return MobileUserLoginSdk.getInstance();
    }

    @Override
    public AdSdk adEntity() {
        return null;
    }

    @Override
    public AppLogInterface applogEntity() {
        return null;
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
    public ThirdBindAccountInter getBindAccountInter() {
        return null;
    }

    @Override
    public ThirdSdkLoginView getLoginView() {
        return null;
    }

    @Override
    public PushManagerInterface pushEntity() {
        return null;
    }
}
