/*
 * Keeps the Application passed to init as a process-wide context and closes every activity that
 * ActivityManager tracks; exit simply calls exitApp.
 */
package com.cyvalio.sdk.core.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用级上下文与退出
 */
public class AppExit {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * Returns null until init has been called.
     */
    public static Context getContext() {
        return application;
    }

    /**
     * 结束本进程中打开的所有 Activity。
     */
    public static void exitApp() {
        // The loop walks a copy, so activities leaving the manager's stack as they finish cannot
        // disturb it.
        List<Activity> activities = new ArrayList<>(ActivityManager.getInstance().getActivityStack());
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void exit() {
        exitApp();
    }
}
