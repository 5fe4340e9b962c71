package com.cyvalio.sdk.core.floating;

import android.content.Context;
import android.view.View;

/**
 * The small dot on the badge that marks something new; its look is its background drawable.
 */
public class RedDotView extends View {

    public RedDotView(Context context) {
        super(context);
    }
}
