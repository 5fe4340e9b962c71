package com.cyvalio.sdk.listener;

/**
 * SDK 初始化回调
 */
public interface InitSdkListener {
    /** 初始化成功 */
    void onSuccess();

    /**
     * 初始化失败
     *
     * @param error 失败原因
     */
    void onFailed(String error);
}
