/*
 * Shows a TextView's text upper-cased, using the locale read from the context's configuration when
 * the object is built; that locale stays fixed if the language changes later.
 */
package com.cyvalio.sdk.core.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation implements TransformationMethod {
    public final Locale locale;

    public AllCapsTransformation(Context context) {
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Null passes through; any other text is flattened with toString, so spans are dropped.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }

    @Override public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {}
}
