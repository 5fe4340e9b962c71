/*
 * Hands back the PushUserInfo of a push-token request, or an error message on failure.
 */
package com.cyvalio.sdk.basecommon.sub.listener;

import com.cyvalio.sdk.basecommon.sub.entity.PushUserInfo;

/**
 * 推送 token 获取回调
 */
public interface SubPushGetTokenListener {
    void onSuccess(PushUserInfo pushUserInfo);

    void onFailed(String errorMsg);
}
