/*
 * Push plugin capability: getToken fetches a push token for an Activity and reports through the
 * listener.
 */
package com.cyvalio.sdk.basecommon.sub.pluy;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.listener.SubPushGetTokenListener;

/**
 * 推送插件
 */
public interface PushManagerInterface {
    void getToken(Activity activity, SubPushGetTokenListener listener);
}
