/*
 * Static helpers over the stored session: getUserInfo ignores its context and returns
 * UserInfo.copyUserInfo(), while isDeviceInfoReady is true only for a non-null context whose
 * stored phone and user id are both non-empty.
 */
package com.cyvalio.sdk.core.channel;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.entity.UserInfo;

/**
 * Pure-static session and device-info queries. No lifecycle, no instance state.
 */
public final class SessionHelper {

    public static UserInfo getUserInfo(Context context) {
        return UserInfo.copyUserInfo();
    }

    public static boolean isDeviceInfoReady(Context context) {
        if (context == null) {
            return false;
        }
        return !StringUtils.isEmpty(SdkSession.getPhone(context)) && !StringUtils.isEmpty(SdkSession.getUserId(context));
    }
}
