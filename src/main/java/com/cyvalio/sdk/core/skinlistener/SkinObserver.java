package com.cyvalio.sdk.core.skinlistener;

/**
 * Told by SkinManager whenever the active skin changes, so it can re-apply colors and drawables.
 */
public interface SkinObserver {
    void onThemeUpdate();
}
