/*
 * Third-party account a sub-channel login returns; BridgeSdkFacade builds a ThirdUserInfo from it.
 */
package com.cyvalio.sdk.basecommon.sub.entity;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;

/**
 * 子渠道登录成功后交回的第三方用户信息
 */
public class SubUserInfo {
    /** 第三方登录类型 */
    public LoginTypeEnum thirdAuthType;
    public String thirdUserId;
    /**
     * BridgeSdkFacade's login leaves this field out of ThirdUserInfo.
     */
    public String openId;
    public String name;
    public String token;
    public String email;
    public String mobile;
    public String avatar;
    public String unionid;
}
