package com.cyvalio.sdk.core.service;

import android.app.Activity;

import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.model.ThirdUserInfoResp;

/**
 * Asks the server, after a login, for the third-party accounts bound to the logged-in user
 * (REQ_THIRD_INFO; SdkSettings.syncUserDataOnLogin turns it on).
 */
public class UserDataSync {
    public final Activity activity;

    public UserDataSync(Activity activity) {
        this.activity = activity;
    }

    public static UserDataSync get(Activity activity) {
        return new UserDataSync(activity);
    }

    public void sync() {
        new AsyncLoader<ThirdUserInfoResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public ThirdUserInfoResp doInBackground() {
                return ApiRequester.getInstance(activity.getApplicationContext()).requestThirdInfo();
            }
        }.execute();
    }
}
