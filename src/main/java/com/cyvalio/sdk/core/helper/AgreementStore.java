/*
 * Records the agreement as the current epoch time in milliseconds, written as text under
 * PrefKeys.activationTime through SdkBaseInfo's string prefs.
 */
package com.cyvalio.sdk.core.helper;

import android.content.Context;

import com.cyvalio.sdk.core.settings.PrefKeys;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

/**
 * 保存用户同意隐私协议的时间；SdkBaseInfo.isSdkActive 据此判断 SDK 已激活。
 */
public class AgreementStore {
    public static void markAgreed(Context context) {
        SdkBaseInfo.putStringPref(context, PrefKeys.activationTime, String.valueOf(System.currentTimeMillis()));
    }
}
