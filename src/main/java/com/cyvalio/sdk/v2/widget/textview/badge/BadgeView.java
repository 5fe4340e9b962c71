package com.cyvalio.sdk.v2.widget.textview.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small text badge (a count or a dot) drawn over a list row.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
