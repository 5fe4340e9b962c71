package com.cyvalio.sdk.core.window;

/**
 * Told when a WindowDialog is shown.
 */
public interface OnWindowShowListener {
    void onShow();
}
