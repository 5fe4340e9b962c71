package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.UserInfo;

/**
 * 登录回调
 */
public interface LoginListener {
    /**
     * 登录成功
     *
     * @param userInfo 登录的用户
     */
    void onSuccess(UserInfo userInfo);

    /**
     * 登录失败
     *
     * @param errMsg 失败原因
     */
    void onFailed(String errMsg);
}
