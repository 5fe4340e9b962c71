/*
 * Builds a GradientDrawable with a solid fill, a stroke of the given width and color, and one
 * corner radius for all corners.
 */
package com.cyvalio.sdk.core.helper;

import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {

    public static GradientDrawable createRoundedDrawable(int bgColor, int strokeColor, int strokeWidth, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
