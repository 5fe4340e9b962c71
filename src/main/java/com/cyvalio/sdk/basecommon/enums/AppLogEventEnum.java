package com.cyvalio.sdk.basecommon.enums;

/**
 * 交给数据上报（applog）插件的事件类型
 */
public enum AppLogEventEnum {
    /** 注册 */
    REGISTER,
    /** 登录 */
    LOGIN,
    /** 角色信息 */
    ROLE,
    /** 支付 */
    PAY,
    /** 游戏通过 onEvent 传入的事件 */
    GAME_EVENT
}
