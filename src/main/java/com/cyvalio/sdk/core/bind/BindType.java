package com.cyvalio.sdk.core.bind;

/**
 * What a verification code is requested for; its value goes out as text in VerifyCodeRequest.
 */
public enum BindType {
    /**
     * 登录
     */
    LOGIN(1),
    /**
     * 绑定
     */
    BIND(2),
    /**
     * 找回密码
     */
    FINDPWD(3);

    private final int value;

    BindType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
