package com.cyvalio.sdk.listener;

/**
 * 支付结果回调
 */
public interface PayResultListener {
    /**
     * 支付成功
     *
     * @param msg 支付结果信息
     */
    void onSuccess(String msg);

    /**
     * 支付失败
     *
     * @param errMsg 失败原因
     */
    void onFailed(String errMsg);
}
