/*
 * Forwards each Activity lifecycle, result and permission callback it receives to the shared
 * SdkFacade instance, unchanged and in one call. It holds no state of its own, so the host
 * Activity must call the matching method from each of its own overrides for the facade to see that
 * event.
 */
package com.cyvalio.sdk.core.channel;

import android.app.Activity;
import android.content.Intent;

public class ActivityLifecycleProxy {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        SdkFacade.getInstance().onActivityDestroy(activity);
    }

    /**
     * Unlike the other hooks, only the intent is passed on here; no Activity reaches the facade
     * from this call.
     */
    public void onNewIntent(Intent intent) {
        SdkFacade.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        SdkFacade.getInstance().onActivityPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkFacade.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        SdkFacade.getInstance().onActivityRestart(activity);
    }

    public void onResume(Activity activity) {
        SdkFacade.getInstance().onActivityResume(activity);
    }

    public void onStop(Activity activity) {
        SdkFacade.getInstance().onActivityStop(activity);
    }
}
