/*
 * Builds a fixed row of four children in code: left icon, left text, right text and right icon.
 * Both icons start hidden and appear once given a non-zero drawable. The left text's weight takes
 * the free width, which pushes the right pair to the end. Layout attributes are read once in the
 * constructor, and the setters return this so calls can be chained.
 */
package com.cyvalio.sdk.v2.widget.textview.supertextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行设置项：左图标、左文字、右文字、右图标。
 * In a layout, android:text gives the left text and android:hint the right text.
 */
public class SuperTextView extends LinearLayout {
    private final ImageView leftIconView;
    private final TextView leftTextView;
    private final TextView rightTextView;
    private final ImageView rightIconView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 8dp converted to pixels for the current density, used as the side padding of both texts.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        leftIconView = new ImageView(context);
        leftIconView.setVisibility(View.GONE);
        addView(leftIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftTextView = new TextView(context);
        leftTextView.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 makes the left text take all the space the other three children
        // leave.
        addView(leftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightTextView = new TextView(context);
        rightTextView.setPadding(pad, 0, pad, 0);
        rightTextView.setGravity(Gravity.END);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIconView = new ImageView(context);
        rightIconView.setVisibility(View.GONE);
        addView(rightIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // android.R.attr.text sorts before android.R.attr.hint, as obtainStyledAttributes needs.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
            // Indices follow the order of the array passed in: 0 is text and 1 is hint.
            CharSequence left = a.getText(0);
            CharSequence right = a.getText(1);
            // Recycled once both values are read; the TypedArray is not used after this point.
            a.recycle();
            // A missing attribute gives null and leaves that text empty, as it was created.
            if (left != null) {
                leftTextView.setText(left);
            }
            if (right != null) {
                rightTextView.setText(right);
            }
        }
    }

    public SuperTextView setLeftString(CharSequence text) {
        leftTextView.setText(text);
        return this;
    }

    public SuperTextView setRightString(CharSequence text) {
        rightTextView.setText(text);
        return this;
    }

    /** 资源 id 为 0 时隐藏图标 */
    public SuperTextView setLeftIcon(int drawableId) {
        setIcon(leftIconView, drawableId);
        return this;
    }

    public SuperTextView setRightIcon(int drawableId) {
        setIcon(rightIconView, drawableId);
        return this;
    }

    private static void setIcon(ImageView view, int drawableId) {
        // An id of 0 hides the icon without clearing the old image. Any other id sets the image
        // and shows the icon.
        if (drawableId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(drawableId);
            view.setVisibility(View.VISIBLE);
        }
    }
}
