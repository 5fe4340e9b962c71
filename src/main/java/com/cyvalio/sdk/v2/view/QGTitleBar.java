/*
 * Builds a horizontal bar in code from three TextViews: a back button, the title and a close
 * button, with the title weighted to take the width the buttons leave. The title text is read from
 * the layout attributes once, at construction. Listeners for each button are kept in a list, and
 * registering one also installs the click handler that calls every listener in that list in the
 * order they were added.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar of the SDK's content dialogs: a back button on the left, the title (the layout's
 * android:text) in the middle and a close button on the right. Each button tells the listeners
 * added for it.
 */
public class QGTitleBar extends LinearLayout {

    public interface OnBackListener {
        void onBack();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public TextView backView;
    public TextView titleView;
    public TextView closeView;

    private final List<OnBackListener> backListeners = new ArrayList<OnBackListener>();
    private final List<OnCloseListener> closeListeners = new ArrayList<OnCloseListener>();

    public QGTitleBar(Context context) {
        this(context, null);
    }

    /**
     * Child order fixes the visual order. Because the title has zero width with weight 1, it fills
     * the rest of the row, so hiding a button with GONE widens the title.
     */
    public QGTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = createButton(context, "Back");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(readTitle(context, attrs));
        closeView = createButton(context, "Close");
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createButton(Context context, String word) {
        TextView button = new TextView(context);
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.GRAY);
        // Converts 8dp to pixels for the screen density; for example, a density of 2.0 gives 16px
        // of padding left and right and 8px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        button.setPadding(padding, padding / 2, padding, padding / 2);
        return button;
    }

    private static CharSequence readTitle(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return "";
        }
        // A resource reference in android:text wins and is resolved to its text. Otherwise the
        // literal attribute value is used, and with no attribute at all the title is empty.
        int resId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        if (resId != 0) {
            return context.getText(resId);
        }
        String text = attrs.getAttributeValue(ANDROID_NS, "text");
        return text == null ? "" : text;
    }

    public void addBackListener(final OnBackListener listener) {
        backListeners.add(listener);
        // Every add replaces the click handler, but each handler reads the shared list, so all
        // listeners added so far still run.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iterates over a copy so that a listener which adds another listener while
                // running does not change the list under the loop.
                for (OnBackListener l : new ArrayList<OnBackListener>(backListeners)) {
                    l.onBack();
                }
            }
        });
    }

    public void addCloseListener(final OnCloseListener listener) {
        closeListeners.add(listener);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnCloseListener l : new ArrayList<OnCloseListener>(closeListeners)) {
                    l.onClose();
                }
            }
        });
    }

    public void hideBackIcon() {
        backView.setVisibility(View.GONE);
    }

    public void hideCloseIcon() {
        closeView.setVisibility(View.GONE);
    }
}
