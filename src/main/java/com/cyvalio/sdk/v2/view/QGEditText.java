/*
 * Wraps the SDK's clear-button input field so callers register two small listener types instead of
 * the platform ones. Each add method wraps the caller's listener in a platform adapter and
 * registers that adapter through the inherited method of the same purpose.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;

/**
 * The SDK's input field with a clear button (MqawEditText), taking listeners that report only
 * what the forms use: the text changes and whether the field has focus.
 */
public class QGEditText extends MqawEditText {

    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    public QGEditText(Context context) {
        super(context);
    }

    public QGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call registers a further watcher, so listeners build up rather than replace each other.
     * The before-change step is dropped, and the other two steps are passed through with their
     * arguments unchanged.
     */
    public void addTextChangedListener(final TextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    public void addFocusChangeListener(final OnFocusChangeListener listener) {
        // The adapter drops the View argument and forwards only the focus flag.
        addFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(hasFocus);
            }
        });
    }
}
