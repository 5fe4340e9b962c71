package com.cyvalio.sdk.core.window;

/**
 * A dialog that reports its showing and closing to one listener each.
 */
public interface WindowDialog {
    void setOnWindowDismissListener(OnWindowDismissListener listener);

    void setOnWindowShowListener(OnWindowShowListener listener);
}
