package com.cyvalio.sdk.basecommon.enums;

/**
 * 数据上报 SDK 的种类，SdkInvoker 反射绑定时用于日志
 */
public enum AppLogSdkEnum {
    /** 抖音数据上报 */
    DOUYIN
}
