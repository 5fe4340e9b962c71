package com.cyvalio.sdk.core.channel;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.protocol.OnlineTimeRequest;
import com.cyvalio.sdk.core.user.SdkSession;

/**
 * Each callback forwards to the SdkFacade singleton, which is looked up on every call rather than
 * cached. The proxy keeps only when the game last came to the front, for the online-time report.
 */
public class ActivityLifecycleProxy {
    /** When the game came to the front (onResume); 0 while it is not there. */
    private long resumedAt = 0L;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        SdkFacade.getInstance().onActivityStart(activity);
    }

    public void onNewIntent(Intent intent) {
        SdkFacade.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        SdkFacade.getInstance().onActivityPause(activity);
        reportOnlineTime(activity);
    }

    /**
     * The time in the front since onResume goes to the server (REQ_ONLINE_TIME: start, end and
     * seconds) off the UI thread, for a logged-in player only.
     */
    private void reportOnlineTime(Activity activity) {
        final OnlineTimeRequest request = new OnlineTimeRequest();
        request.setStartTime(resumedAt);
        request.setEndTime(System.currentTimeMillis());
        request.onlineDuration = (request.getEndTime() - resumedAt) / 1000;
        resumedAt = 0L;
        if (request.getStartTime() == 0L || StringUtils.isEmpty(SdkSession.getToken(activity))) {
            return;
        }
        final ApiRequester api = ApiRequester.getInstance(activity.getApplicationContext());
        new Thread() {
            @Override
            public void run() {
                api.requestOnlineTime(request);
            }
        }.start();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkFacade.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        SdkFacade.getInstance().onActivityStop(activity);
    }

    public void onResume(Activity activity) {
        resumedAt = System.currentTimeMillis();
        SdkFacade.getInstance().onActivityResume(activity);
    }

    public void onStop(Activity activity) {
        SdkFacade.getInstance().onActivityDestroy(activity);
    }
}
