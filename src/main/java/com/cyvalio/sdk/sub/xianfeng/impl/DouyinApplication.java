/*
 * Hooks application start into AppLogDouyin: onCreate runs its one-time create with debug on and
 * no key, params or listener, while the other two hooks do nothing.
 */
package com.cyvalio.sdk.sub.xianfeng.impl;

import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.basecommon.sub.ThirdApplication;
import com.cyvalio.sdk.sub.xianfeng.applog.AppLogDouyin;

public class DouyinApplication implements ThirdApplication {

    @Override
    public void onCreate(Application application) {
        AppLogDouyin.getInstance().onCreate(application, null, true, null, false, null);
    }

    @Override
    public void onCreateForeign(Application application) {

    }

    @Override
    public void attachBaseContext(Context base) {

    }
}
