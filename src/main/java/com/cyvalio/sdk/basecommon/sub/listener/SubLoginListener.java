/*
 * Sub-channel login outcome; BridgeSdkFacade passes cancel to the caller as failure.
 */
package com.cyvalio.sdk.basecommon.sub.listener;

import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;

/**
 * 子渠道登录回调
 */
public interface SubLoginListener {
    void onSuccess(SubUserInfo userInfo);

    void onFailed(String msg);

    void onCancel(String msg);
}
