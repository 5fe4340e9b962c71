package com.cyvalio.sdk.core.support;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts an icon drawable into an image view, scaled to fit inside it.
 */
public class ViewStyler {

    public static void apply(ImageView view, Drawable icon) {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageDrawable(icon);
    }
}
