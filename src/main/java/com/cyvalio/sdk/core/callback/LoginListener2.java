package com.cyvalio.sdk.core.callback;

/**
 * Outcome of a policy page or one-key step: agreed (success), refused (failed) or left (cancel).
 */
public interface LoginListener2 {
    void onSuccess(String message);

    void onCancel(String message);

    void onFailed(String message);
}
