/*
 * Process-wide static flags and values the SDK reads at run time. init sets only appInited and
 * tapAppId from the Application; the other fields keep their defaults until other code assigns
 * them.
 */
package com.cyvalio.sdk.core.settings;

import android.app.Application;

import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.core.enums.ServerMode;

/**
 * 进程内的 SDK 运行设置
 */
public class SdkSettings {
    /** MqawSdkApplication 已完成初始化 */
    public static boolean appInited = false;
    /** 云游戏模式：各接口交给云游戏通道处理 */
    public static boolean isCloudGame = false;
    /** 子渠道部署方式 */
    public static ServerMode deployMode = ServerMode.NONE;
    /** 1 表示沙盒环境 */
    public static int sandboxMode = 0;
    /** 登录后同步用户数据 */
    public static boolean syncUserDataOnLogin = false;
    /** TapTap 应用 id，非空时登录页初始化 TapTap */
    public static String tapAppId = "";
    /** 用户中心以侧边栏打开 */
    public static boolean useSliderBar = false;

    public static void init(Application application) {
        // A null application leaves appInited false and tapAppId empty.
        appInited = application != null;
        // tapAppId is read from the meta-data key tap_appid.
        tapAppId = application == null ? "" : ApplicationUtil.getStringFromMetaData(application, "tap_appid");
    }
}
