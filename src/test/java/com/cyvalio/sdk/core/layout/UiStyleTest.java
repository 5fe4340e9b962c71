/*
 * Checks that the privacyDialog style from UIstyle.json sizes and places the privacy dialog's
 * window. It also checks that removing the style from UiStyleConfig.modules brings back
 * full-screen, centred defaults. showPrivacy opens the dialog through SdkManager.agreePrivacy,
 * reads its window attributes and dismisses it, so the test's two calls each read a dialog of
 * their own.
 */
package com.cyvalio.sdk.core.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.listener.PrivacyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * UIstyle.json, read at the app's start, names the privacy dialog: 90% of the 600 px screen wide,
 * as high as its content, at the bottom. Without the style the dialog fills the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h800dp-mdpi")
public class UiStyleTest {

    private static WindowManager.LayoutParams showPrivacy(Activity game) {
        SdkManager.getInstance().agreePrivacy(game, new PrivacyListener() {
            public void onAgree() {}
            public void onExit() {}
        });
        // Idling runs the work agreePrivacy left on the main looper, so the dialog can be read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The attributes are read before dismissing, so closing does not affect them; the next
        // call then finds its own dialog as the latest.
        dialog.dismiss();
        return params;
    }

    @Test
    public void styleSizesAndPlacesThePrivacyDialog() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WindowManager.LayoutParams styled = showPrivacy(game);
        // 90% of 600 px at density 1 is 540.
        assertEquals(540, styled.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, styled.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, styled.gravity);

        // modules is static state, and removing this entry is what leaves the second dialog
        // without a style.
        UiStyleConfig.modules.remove("privacyDialog");
        WindowManager.LayoutParams plain = showPrivacy(game);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, plain.width);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, plain.height);
        assertEquals(Gravity.CENTER, plain.gravity);
    }
}
