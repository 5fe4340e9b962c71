package com.cyvalio.sdk.basecommon.enums;

/**
 * 渠道 sdk 类型
 */
public enum ChannelSdkTypeEnum {
    /** 本 sdk 自己的账号与支付 */
    MQW_SDK
}
