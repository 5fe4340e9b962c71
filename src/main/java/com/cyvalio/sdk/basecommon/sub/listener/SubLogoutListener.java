/*
 * Sub-channel logout outcome, passed straight on to the caller's LogoutListener.
 */
package com.cyvalio.sdk.basecommon.sub.listener;

/**
 * 子渠道登出回调
 */
public interface SubLogoutListener {
    void onSuccess();

    void onFailed(String msg);
}
