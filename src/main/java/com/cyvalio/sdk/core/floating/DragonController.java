package com.cyvalio.sdk.core.floating;

import android.app.Activity;

import com.cyvalio.sdk.core.floatview.FloatManager;

/**
 * The activity lifecycle's hold on the floating badge: hide() takes it off while the game is paused
 * or a full SDK page is up, show() puts it back, but only while it is wanted (after login, before
 * logout or closeFloat).
 */
public class DragonController {
    public final FloatManager floatManager;

    public DragonController(FloatManager floatManager) {
        this.floatManager = floatManager;
    }

    public static DragonController forActivity(Activity activity) {
        return new DragonController(FloatManager.get(activity));
    }

    public void show() {
        floatManager.attach();
    }

    public void hide() {
        floatManager.detach();
    }
}
