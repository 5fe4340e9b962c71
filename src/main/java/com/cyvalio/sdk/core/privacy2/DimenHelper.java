package com.cyvalio.sdk.core.privacy2;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads dimensions from the context's theme.
 */
public class DimenHelper {

    /**
     * Returns the theme attribute's dimension in pixels, or 0 when the theme does not set it.
     */
    public static int getAttrDimension(Context context, int attrId) {
        TypedValue value = new TypedValue();
        if (attrId == 0 || !context.getTheme().resolveAttribute(attrId, value, true)) {
            return 0;
        }
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }
}
