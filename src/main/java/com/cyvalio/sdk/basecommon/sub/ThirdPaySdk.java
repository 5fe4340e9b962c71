/*
 * Defines a sub-channel pay plugin, which reports its payment id and is initialised with a config
 * string and the listener that gets its pay results.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;

/**
 * 子渠道支付插件
 */
public interface ThirdPaySdk {
    int getPaymentId();

    String init(Activity activity, String config, SubPayResultListener payResultListener);
}
