package com.taptap.sdk.rep.internal;

/**
 * Stand-in for the TapTap rep result callback (com.taptap.sdk.rep.internal.TapRepResultCallback).
 */
public interface TapRepResultCallback {
    void onRepSuccess();

    void onRepFail(int code, String message);
}
