package com.cyvalio.sdk.core.popup;

/**
 * What a DialogRequest shows.
 */
public enum DialogType {
    DIALOG
}
