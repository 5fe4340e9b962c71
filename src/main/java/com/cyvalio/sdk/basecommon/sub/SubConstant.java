package com.cyvalio.sdk.basecommon.sub;

/**
 * 子渠道插件共用的配置值
 */
public class SubConstant {
    /** TapTap 开关，SDK 初始化时按本地配置写入 */
    public static boolean TAP_APP_SWITCH = true;
    /** TapTap 的 client id、client token、服务地址、连接开关和商店 app id */
    public static String TAP_APP_ID = "";
    public static String TAP_APP_KEY = "";
    public static String TAP_APP_URL = "";
    public static String TAP_APP_CONNECT = "";
    public static String TAP_APP_STORE_ID = "";
}
