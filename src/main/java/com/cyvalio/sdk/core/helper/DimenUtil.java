package com.cyvalio.sdk.core.helper;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system's own bars, read from the platform's dimension resources.
 */
public class DimenUtil {

    /** Height of the navigation bar in pixels; 0 where the platform declares none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
