/*
 * Builds its tabs in code from a title array, each tab a TextView of equal weight with its own
 * click handler. Selection is held as an index that setSelectedTab applies to every child. Tab
 * text colour is kept in a field, so tabs rebuilt later get the colour last taken from a style.
 */
package com.cyvalio.sdk.v2.widget.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equally wide text tabs. The selected tab is shown bold and selected; a click selects the
 * tab and reports its title and index.
 */
public class EasyIndicator extends LinearLayout {

    public interface onTabClickListener {
        void onTabClick(String title, int index);
    }

    private onTabClickListener listener;
    private ColorStateList tabTextColor;
    /**
     * Survives setTabTitles when the index is still in range, so rebuilding the tabs keeps the
     * selected position.
     */
    private int selectedIndex = 0;

    public EasyIndicator(Context context) {
        this(context, null);
    }

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(onTabClickListener listener) {
        this.listener = listener;
    }

    public void setTabTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // Copied to a final local so that each tab's click handler captures its own fixed
            // index.
            final int index = i;
            final TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index);
                    if (listener != null) {
                        // Reports the tab's current text, read at click time, together with its
                        // index.
                        listener.onTabClick(tab.getText().toString(), index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection only if that index exists among the new tabs; for example, index
        // 3 with two new titles falls back to 0.
        setSelectedTab(selectedIndex < titles.length ? selectedIndex : 0);
    }

    public void setSelectedTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a TextView. An index outside 0..count-1 leaves no tab selected
            // but is still stored.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Takes the tab text colour from the given style (a skin's or the host's), for the tabs shown
     * and those set later.
     */
    public void refreshExternalSkinFromStyle(int styleId) {
        TypedArray a = getContext().obtainStyledAttributes(styleId, new int[]{android.R.attr.textColor});
        try {
            ColorStateList color = a.getColorStateList(0);
            // A style without a text colour leaves the current colour in place.
            if (color == null) {
                return;
            }
            tabTextColor = color;
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(color);
            }
        } finally {
            // Recycled in finally, so it also runs after the early return.
            a.recycle();
        }
    }
}
