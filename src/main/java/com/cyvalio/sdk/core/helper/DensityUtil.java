package com.cyvalio.sdk.core.helper;

import android.content.Context;
import android.view.Window;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

/**
 * Screen helpers of the SDK's activities and dialogs: dp conversion, immersive mode, animation
 * lookup and small stored values.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Hides the system bars (sticky immersive), as DeviceUtils.hideSystemUi does.
     */
    public static void applyImmersive(Window window) {
        if (window != null) {
            DeviceUtils.hideSystemUi(window);
        }
    }

    public static int getAnimId(Context context, String name) {
        return ResUtil.getAnimId(context, name);
    }

    /**
     * Kept in the SDK's "csdkbaseinfo" prefs file (SdkBaseInfo); "" when unset.
     */
    public static String getStoredString(Context context, String key) {
        return SdkBaseInfo.getStringPref(context, key);
    }

    public static void putStoredString(Context context, String key, String value) {
        SdkBaseInfo.putStringPref(context, key, value);
    }
}
