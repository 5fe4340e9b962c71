/*
 * Holds one login result and a single static "current" login. updateUserInfo stores a new copy of
 * the given object, and copyUserInfo returns another new copy, so neither callers nor the stored
 * instance can change each other's fields. copyUserInfo returns null until updateUserInfo has been
 * called.
 */
package com.cyvalio.sdk.entity;

/**
 * 用户登录信息
 */
public class UserInfo {
    /** 用户唯一标识符 */
    public String userId;
    /** 用户名 */
    public String userName;
    /** 时间戳 */
    public long timestamp;
    /** 用户令牌 */
    public String token;
    /** 登录方式 */
    public int loginType;

    // 保存当前最新的登录信息
    private static UserInfo currUserInfo;


    public UserInfo (String userId, String userName, long timestamp, String token, int loginType) {
        this.userId = userId;
        this.userName = userName;
        this.timestamp = timestamp;
        this.token = token;
        this.loginType = loginType;
    }

    /**
     * Creates a new object with the same field values; the Strings are shared, which is harmless
     * because Strings are immutable.
     */
    public UserInfo copy() {
        return new UserInfo(userId, userName, timestamp, token, loginType);
    }

    public static void updateUserInfo(UserInfo targetInfo) {
        // A null targetInfo throws NullPointerException. Because a new object is stored, later
        // changes to targetInfo's public fields do not reach the current login.
        currUserInfo = new UserInfo(targetInfo.userId, targetInfo.userName, targetInfo.timestamp, targetInfo.token, targetInfo.loginType);
    }

    public static UserInfo copyUserInfo(){
        // Reads the static field into a local once, so the null check and the copy use the same
        // instance even if updateUserInfo replaces it in between.
        UserInfo info = currUserInfo;
        if (info == null)
            return null;
        return info.copy();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output includes every field, including token, in plain text.
        sb.append("LoginResult(");
        sb.append("userId=").append(userId);
        sb.append(",userName=").append(userName);
        sb.append(",timestamp=").append(timestamp);
        sb.append(",token=").append(token);
        sb.append(",loginType=").append(loginType);
        sb.append(")");
        return sb.toString();
    }
}
