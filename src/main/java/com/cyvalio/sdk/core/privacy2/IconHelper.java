package com.cyvalio.sdk.core.privacy2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.cyvalio.sdk.core.settings.AppExit;

/**
 * Loads strings and icons by resource id; the forms without a context use the application's.
 */
public class IconHelper {

    public static String getString(int stringRes) {
        return AppExit.getContext().getString(stringRes);
    }

    public static Drawable getDrawable(int iconRes) {
        return getDrawable(AppExit.getContext(), iconRes);
    }

    /**
     * A 0 id means no icon and gives null.
     */
    public static Drawable getDrawable(Context context, int iconRes) {
        if (iconRes == 0) {
            return null;
        }
        return context.getResources().getDrawable(iconRes, context.getTheme());
    }
}
