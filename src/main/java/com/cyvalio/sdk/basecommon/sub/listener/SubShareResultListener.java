/*
 * Callbacks reporting a share's outcome: cancel, failure with a code and message, launch, success,
 * or draft.
 */
package com.cyvalio.sdk.basecommon.sub.listener;

public interface SubShareResultListener {
    void onCancel();

    void onFailed(int code, String message);

    void onLaunched();

    void onSuccess();

    void onDraft();
}
