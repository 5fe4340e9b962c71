/*
 * Wraps one ThirdPaySdk plugin so the registry can look it up by payment id and forward init to
 * it.
 */
package com.cyvalio.sdk.core.subpay;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.ThirdPaySdk;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;

/**
 * 一个子渠道支付插件
 */
public class PaymentHandler {
    private final ThirdPaySdk paySdk;

    public PaymentHandler(ThirdPaySdk paySdk) {
        this.paySdk = paySdk;
    }

    public ThirdPaySdk getPaySdk() {
        return paySdk;
    }

    /** 插件初始化，params 为配置 json（可为 null），支付结果交给 listener */
    public void initWith(Activity activity, String params, SubPayResultListener listener) {
        // Passes the arguments straight through; the handler adds no state of its own.
        paySdk.init(activity, params, listener);
    }
}
