package com.cyvalio.sdk.adapter.msdk;

import android.app.Application;

import com.cyvalio.sdk.core.login2.ApiRequester;

/**
 * Hands the application to the SDK's request layer when the application starts, so requests
 * made before the first activity have a context.
 */
public class ActivityAdapter {
    private static ActivityAdapter instance;
    public Application application;

    public static synchronized ActivityAdapter getInstance() {
        if (instance == null) {
            instance = new ActivityAdapter();
        }
        return instance;
    }

    public void onApplicationInit(Application application) {
        this.application = application;
        ApiRequester.getInstance(application);
    }
}
