/*
 * Defines a sub-channel login plugin. The plugin is initialised with a config string and an init
 * listener, sends login outcomes to the listener it is given, identifies itself by an SDK id and a
 * login type id, and receives the host's activity results.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;

/**
 * 子渠道登录插件
 */
public interface ThirdLoginType {
    String init(Activity activity, String config, SubInitSdkListener initListener);

    String login(Activity activity, String params);

    String setLoginListener(SubLoginListener loginListener);

    int getLoginSdkId();

    int getLoginTypeId();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
