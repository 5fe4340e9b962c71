package com.cyvalio.sdk.core.settings;

/**
 * SdkBaseInfo 偏好文件中 SDK 自己写入的键
 */
public class PrefKeys {
    /** 同意隐私协议（激活）的时间，见 SdkBaseInfo.isSdkActive */
    public static final String activationTime = "activation_time";
    /** TapTap 开关 */
    public static final String KEY_TAP_SWITCH = "tap_switch";
    /** 登录页已显示过 */
    public static final String KEY_SHOW_LOGIN = "show_login";
    /** 广告归因已上报 */
    public static final String AD_REPORTED = "ad_reported";
    /** 推送权限已申请 */
    public static final String PUSH_REQUESTED = "push_requested";
}
