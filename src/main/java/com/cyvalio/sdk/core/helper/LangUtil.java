package com.cyvalio.sdk.core.helper;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * The SDK's texts in the language of the context's resources. A text is found by its id or by
 * its full name ("R.string.mqaw_confirm"); an id or name that has no string gives "".
 */
public class LangUtil {

    public static String getString(Context context, int resId) {
        if (context == null || resId == 0) {
            return "";
        }
        return context.getResources().getString(resId);
    }

    public static String getString(Context context, String fullResName) {
        if (context == null || fullResName == null) {
            return "";
        }
        int resId = fullResName.startsWith("R.")
                ? ResUtil.getResId(context, fullResName)
                : ResUtil.getStringId(context, fullResName);
        return getString(context, resId);
    }

    public static String getStringById(Context context, int resId) {
        return getString(context, resId);
    }

    public static String getLocalizedString(Context context, int resId) {
        return getString(context, resId);
    }

    public static String getStringByName(Context context, String fullResName) {
        return getString(context, fullResName);
    }

    public static String getStringByKey(Context context, String fullResName) {
        return getString(context, fullResName);
    }
}
