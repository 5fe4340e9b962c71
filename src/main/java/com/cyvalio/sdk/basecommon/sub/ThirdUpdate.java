package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;

/**
 * 插件拓展实现的接入更新接口
 */
public interface ThirdUpdate {
    /**
     * 自动更新
     */
    boolean autoUpdate(Activity activity);

    /**
     * 是否支持自动更新
     */
    boolean supperUpdate();
}
