package com.taptap.sdk.update;

/**
 * Stand-in for the TapTap update callback (com.taptap.sdk.update.TapTapUpdateCallback).
 */
public interface TapTapUpdateCallback {
    void onCancel();
}
