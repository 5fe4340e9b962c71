package com.cyvalio.sdk.core.dialog;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.logInNewUser;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Real name: realNameInfo answers from the session; the real-name prompt leads to the form, which
 * refuses a malformed id number and submits a valid one (REAL_NAME_AUTH).
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {
    private Activity game;

    @Before
    public void setUp() {
        startServer();
        // dialogs queued by earlier tests of this JVM are not this test's
        DialogManager.instance = null;
        game = launchGame();
        logInNewUser("player1");
        // the logged-in state the login flow leaves: the session stored, the game activity known
        LoginManager.getOrCreateInstance().setActivity(game);
    }

    @Test
    public void realNameInfoReturnsTheSessionsInfo() {
        final List<RealNameInfo> infos = new ArrayList<>();
        SdkManager.getInstance().realNameInfo(game, infos::add);
        assertEquals(1, infos.size());
        assertEquals(SdkSession.getSessionKey(game), infos.get(0).sessionKey);
        assertFalse(infos.get(0).sessionKey.isEmpty());
    }

    @Test
    public void formRefusesMalformedIdAndSubmitsValidOne() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        com.cyvalio.sdk.core.ui.RealNameDialog.getInstance().show(game, "请先实名认证", 2,
                (success, finished) -> results.add(success && finished));
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RealNameDialog form = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());

        form.realNameInput.setText("张三");
        // right check digit (the server would take it) but no such date: only the SDK's check stops it
        form.idCodeInput.setText("110105202502301232");
        assertTrue(form.submitButton.isEnabled());
        form.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isShowing());

        form.idCodeInput.setText("110105199001010010");
        form.submitButton.performClick();
        await(() -> !form.isShowing());
        assertEquals(List.of(true), results);
    }
}
