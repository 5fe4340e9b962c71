/*
 * Tracks the live activities in a single list. An activity is appended when it is created and
 * removed when it is destroyed, and the other lifecycle callbacks do nothing. getActivityStack
 * hands out the list itself rather than a copy, so callers see later changes and their own edits
 * change what is tracked.
 */
package com.cyvalio.sdk.basecommon.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the process's live activities in creation order; ApplicationUtil registers it for the
 * application's activity lifecycle callbacks.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public List<Activity> getActivityStack() {
        return activityStack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps an activity from being listed twice if its creation is reported
        // again.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity by equality; one that was never listed leaves the list unchanged.
        activityStack.remove(activity);
    }
}
