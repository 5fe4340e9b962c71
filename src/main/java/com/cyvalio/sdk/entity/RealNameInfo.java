/*
 * Plain holder of the current user's real-name values, handed to RealNameInfoListener. The fields
 * are public and can be changed after construction.
 */
package com.cyvalio.sdk.entity;

/**
 * 当前登录用户的实名信息，取自 SDK 会话
 */
public class RealNameInfo {
    /** 会话标识 */
    public String sessionKey;
    /** 是否自动登录 */
    public String autoLogin;
    /** 是否已启用 */
    public String enabled;
    /** 过期时间 */
    public int expireTime;

    public RealNameInfo(String sessionKey, String autoLogin, String enabled, int expireTime) {
        this.sessionKey = sessionKey;
        this.autoLogin = autoLogin;
        this.enabled = enabled;
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null", because string concatenation turns them into
        // that.
        return "RealNameInfo(sessionKey=" + sessionKey + ",autoLogin=" + autoLogin
                + ",enabled=" + enabled + ",expireTime=" + expireTime + ")";
    }
}
