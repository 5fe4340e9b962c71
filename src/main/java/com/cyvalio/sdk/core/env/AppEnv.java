/*
 * Process-wide static fields for app and SDK version info, each starting empty or zero except
 * sdkVersion.
 */
package com.cyvalio.sdk.core.env;

/**
 * 游戏应用与 SDK 的版本信息，由 SdkManager2.loadAppInfo 填入
 */
public class AppEnv {
    public static String appName = "";
    public static int versionCode = 0;
    public static String versionName = "";
    public static String sdkVersion = "1.0.0";
    public static String appId = "";
    public static String channelId = "";
}
