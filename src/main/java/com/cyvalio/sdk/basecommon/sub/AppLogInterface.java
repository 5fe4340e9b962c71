/*
 * Defines a reporting plugin. The plugin gives its name and a numeric id, is started first with
 * the Application and then with an Activity, each time with an app id, a debug flag, a params
 * string and a listener, and answers a channel-id lookup by key. It also takes the login, pause,
 * resume and event calls, and every method except the id returns a String.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;

/**
 * 数据上报（applog）插件
 */
public interface AppLogInterface {
    String getApplogName();

    int getAppLogSdkId();

    String onCreate(Application application, String appId, boolean isDebug, String params, boolean isCallByForeign,
                    SubInitSdkListener listener);

    String init(Activity activity, String appId, boolean isDebug, String params, SubInitSdkListener listener);

    String getChannelId(Context context, String key);

    String showLogin(Activity activity, String appId, boolean isDebug, String params);

    String onPause(Activity activity);

    String onResume(Activity activity);

    String setEvent(AppLogEventEnum event, String params);
}
