/*
 * Singleton that remembers the latest Activity and, on init, creates the AdSdkManager singleton.
 */
package com.cyvalio.sdk.core.ad;

import android.app.Activity;

import com.cyvalio.sdk.adplug.AdSdkManager;

/**
 * SDK 初始化时准备广告插件
 */
public class AdManager {
    private static AdManager instance;
    public Activity activity;

    public static synchronized AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager();
        }
        // Overwritten on every getInstance call, so activity is whichever one was passed last.
        instance.activity = activity;
        return instance;
    }

    /**
     * 建立广告插件管理器，使其在首次上报之前完成对广告实现类的查找。
     */
    public void init() {
        AdSdkManager.getInstance();
    }
}
