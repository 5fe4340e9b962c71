/*
 * Forwards the application's onCreate to DouyinSdkRuntime, which loads config.json and creates the
 * SDK once; the foreign and attach hooks do nothing.
 */
package com.cyvalio.sdk.sub.douyin.impl;

import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.basecommon.sub.ThirdApplication;

/**
 * 抖音自己进行初始化和管理
 */
public class DouyinApplication implements ThirdApplication {
    @Override
    public void onCreate(Application application) {
        DouyinSdkRuntime.getInstance().onCreate(application);
    }

    @Override
    public void onCreateForeign(Application application) {

    }

    @Override
    public void attachBaseContext(Context context) {

    }
}
