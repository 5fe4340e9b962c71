package com.cyvalio.sdk.core.skin;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * A host context whose theme is a style of the active skin pack, built from the skin's resources
 * on first use.
 */
public class SkinContextWrapper extends ContextThemeWrapper {
    public final int skinStyleId;
    public Resources.Theme skinTheme;

    public SkinContextWrapper(Context base, int skinStyleId) {
        super(base, 0);
        this.skinStyleId = skinStyleId;
    }

    @Override
    public Resources.Theme getTheme() {
        if (skinTheme == null) {
            skinTheme = SkinManager.getInstance().getResources().newTheme();
            skinTheme.applyStyle(skinStyleId, true);
        }
        return skinTheme;
    }
}
