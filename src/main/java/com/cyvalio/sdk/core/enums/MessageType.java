package com.cyvalio.sdk.core.enums;

/**
 * 云游戏消息通道上的消息类型，名字即 json 中的 "type" 值
 */
public enum MessageType {
    init,
    login,
    login_result,
    logout,
    pay,
    pay_result,
    role,
    toast_message,
    show_dialog,
    jump_download
}
