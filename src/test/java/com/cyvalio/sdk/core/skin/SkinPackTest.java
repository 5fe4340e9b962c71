package com.cyvalio.sdk.core.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.core.logindialog.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The skin pack UIstyle.json names (assets mqaw_skin_pack/orange.skin) is loaded at SDK init and
 * recolours the login page: its accent text and its card background come from the pack, and the
 * default skin puts the SDK's own back on the page while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinPackTest extends SdkTestSupport {
    private static final int SKIN_ACCENT = 0xFFE65100, SKIN_CARD = 0xFFFFE0B2, HOST_ACCENT = 0xFFFF8A00;

    @Test
    public void packLoadedAtInitRecoloursTheLoginPage() throws Exception {
        await(() -> SkinManager.getInstance().isSkinActive());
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
        await(() -> loaded[0]);
        assertEquals("com.cyvalio.sdk.skin.orange", SkinManager.getInstance().getSkinPackage());

        LoginDialog login = openLoginPage();
        TextView registerNow = (TextView) view(login, "mqaw_txt_register_now");
        assertEquals(SKIN_ACCENT, registerNow.getCurrentTextColor());
        assertEquals(SKIN_CARD, ((GradientDrawable) login.rootView.getBackground()).getColor().getDefaultColor());
        // the pack rebuilds the button's shape from its @color references: it keeps a fill
        assertNotNull(((GradientDrawable) view(login, "mqaw_btn_login").getBackground().getCurrent()).getColor());

        SkinManager.getInstance().initWithDefaultSkin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOST_ACCENT, registerNow.getCurrentTextColor());
    }
}
