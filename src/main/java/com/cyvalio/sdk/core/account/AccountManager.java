/*
 * Lazily created singleton that derives the current user's type from the login type stored in
 * SdkSession.
 */
package com.cyvalio.sdk.core.account;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.core.user.SdkSession;

/**
 * 当前登录账号的信息
 */
public class AccountManager {
    private static AccountManager instance;

    /**
     * Synchronized, so concurrent first calls get the same instance.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 会话中保存的登录方式对应的用户类型；未知的登录方式按 SDK 账号处理。
     */
    public UserTypeEnum getUserType() {
        // Reads the numeric login type from the session through the process-wide Application.
        int loginType = SdkSession.getLoginType(ApplicationUtil.getInstance().getApplication());
        return LoginTypeEnum.valueOf(loginType).getUserType();
    }
}
