package com.cyvalio.sdk.core.callback;

/**
 * The result an AccountSaveDialog background step hands back.
 */
public interface ResultCallback {
}
