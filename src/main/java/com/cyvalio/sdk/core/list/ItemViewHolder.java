/*
 * Caches one TextListAdapter row's content layout, title and icon views after inflation.
 */
package com.cyvalio.sdk.core.list;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemViewHolder {
    public LinearLayout content;
    public TextView title;
    public ImageView icon;
}
