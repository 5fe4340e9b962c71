/*
 * Defines what a pluggable share provider must offer: setup from a parameter string with an init
 * listener, an integer id, and launching a share. The defaults report an empty name, always
 * configured, no content or friend-share support, and a listener variant built on the
 * three-argument share.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.sub.entity.SubShareInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubShareResultListener;

public interface ThirdShare {
    String init(Activity activity, String sdkparm, SubInitSdkListener subInitSdkListener);

    int getShareSdkId();

    String share(Activity activity, SubShareInfo shareInfo, String sdkId);

    default String getProviderName() {
        return "";
    }

    default boolean isConfigured(Activity activity) {
        return true;
    }

    default boolean supports(SubShareInfo shareInfo) {
        return false;
    }

    default boolean supportsFriendShare(Activity activity) {
        return false;
    }

    /**
     * Reports only the launch: the String returned by the three-argument share is discarded, and
     * success, failure or cancel are never signalled here. A null listener is skipped.
     */
    default void share(Activity activity, SubShareInfo shareInfo, String sdkId, SubShareResultListener listener) {
        share(activity, shareInfo, sdkId);
        if (listener != null) {
            listener.onLaunched();
        }
    }
}
