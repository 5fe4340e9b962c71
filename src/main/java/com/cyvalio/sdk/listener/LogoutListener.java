package com.cyvalio.sdk.listener;

/**
 * 登出回调
 */
public interface LogoutListener {
    /** 登出成功 */
    void onSuccess();

    /**
     * 登出失败
     *
     * @param errMsg 失败原因
     */
    void onFailed(String errMsg);
}
