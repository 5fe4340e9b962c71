/*
 * Sub-channel SDK init outcome; BridgeSdkFacade drops the success message.
 */
package com.cyvalio.sdk.basecommon.sub.listener;

/**
 * 子渠道 SDK 初始化回调
 */
public interface SubInitSdkListener {
    void onSuccess(String msg);

    void onFailed(String error);
}
