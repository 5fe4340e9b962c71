package com.cyvalio.sdk.core.enums;

/**
 * 上报事件（UPLOAD_EVENT）的类别
 */
public enum EventType {
    /** SDK 自身的事件 */
    SDK_EVENT,
    /** 游戏通过 onEvent 传入的事件 */
    GAME_EVENT
}
