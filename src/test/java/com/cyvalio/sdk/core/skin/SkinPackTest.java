package com.cyvalio.sdk.core.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The skin pack UIstyle.json names (assets mqaw_skin_pack/orange.skin) is loaded at SDK init and
 * recolours the login page: its accent text and its card background come from the pack, and the
 * default skin puts the SDK's own back on the page while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinPackTest {
    private static final int SKIN_ACCENT = 0xFFE65100, SKIN_CARD = 0xFFFFE0B2, HOST_ACCENT = 0xFFFF8A00;

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("condition not met in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void packLoadedAtInitRecoloursTheLoginPage() throws Exception {
        ApiServerStub.start();
        ApiServerStub.reset();
        ApiUrls.customBaseUrl = ApiServerStub.baseUrl();
        ApiRequester.instance = null;
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        DialogManager.instance = null;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager sdk = SdkManager.getInstance();
        final boolean[] inited = {false};
        sdk.init(game, new InitSdkListener() {
            public void onSuccess() { inited[0] = true; }
            public void onFailed(String error) { fail(error); }
        });
        waitFor(() -> inited[0] && SkinManager.getInstance().isSkinActive());
        // the skin may still be active from an earlier init: wait until this init's load, queued on
        // AsyncTask's serial executor, has been applied too, so it cannot land after the last step
        final boolean[] loaded = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                loaded[0] = true;
            }
        }.execute();
        waitFor(() -> loaded[0]);
        assertEquals("com.cyvalio.sdk.skin.orange", SkinManager.getInstance().getSkinPackage());

        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof MaterialDialog && latest.isShowing()) {
            ((MaterialDialog) latest).positiveButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        LoginDialog login = LoginManager.getInstance().loginDialog;
        assertTrue(login.isShowing());
        TextView registerNow = login.findViewById(ResUtil.getId(game, "mqaw_txt_register_now"));
        assertEquals(SKIN_ACCENT, registerNow.getCurrentTextColor());
        assertEquals(SKIN_CARD, ((GradientDrawable) login.rootView.getBackground()).getColor().getDefaultColor());

        SkinManager.getInstance().initWithDefaultSkin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOST_ACCENT, registerNow.getCurrentTextColor());
    }
}
