package com.cyvalio.sdk.core.floatview;

import android.app.Activity;

/**
 * Tells the floating badge of an activity that the user logged in (the badge goes up) or is logged
 * out (the badge is dropped).
 */
public class UserStatusReporter {
    public final Activity activity;

    public UserStatusReporter(Activity activity) {
        this.activity = activity;
    }

    public static UserStatusReporter get(Activity activity) {
        return new UserStatusReporter(activity);
    }

    public void reportLogin() {
        if (activity != null) {
            FloatManager.get(activity).show();
        }
    }

    public void reportLogout() {
        if (activity != null) {
            FloatManager.get(activity).dismiss();
        }
    }
}
