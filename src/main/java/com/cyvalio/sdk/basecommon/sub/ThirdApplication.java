/*
 * Lets a sub-channel plugin hook the Application's attachBaseContext and onCreate; onCreateForeign
 * is a separate hook that takes the same Application.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Application;
import android.content.Context;

/**
 * 子渠道插件的 Application 生命周期回调
 */
public interface ThirdApplication {
    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onCreateForeign(Application application);
}
