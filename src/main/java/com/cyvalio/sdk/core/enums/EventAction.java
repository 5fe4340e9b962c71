package com.cyvalio.sdk.core.enums;

/**
 * SDK 事件名
 */
public enum EventAction {
    /** 登录页已显示 */
    SDK_LOGIN_PAGE_SHOW
}
