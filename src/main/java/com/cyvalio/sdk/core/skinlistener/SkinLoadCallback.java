package com.cyvalio.sdk.core.skinlistener;

/**
 * Progress of one skin pack load: onStart before the copy, then onSuccess or onFailed on the main
 * thread.
 */
public interface SkinLoadCallback {
    void onStart();

    void onSuccess();

    void onFailed();
}
