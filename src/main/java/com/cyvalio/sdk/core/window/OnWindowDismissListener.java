package com.cyvalio.sdk.core.window;

/**
 * Told when a WindowDialog has been closed.
 */
public interface OnWindowDismissListener {
    void onDismiss();
}
