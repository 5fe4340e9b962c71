package com.cyvalio.sdk.core.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.login2.ApiRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * SdkManager.openCustomerService shows the server's customer-service list; a row's action runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceDialogTest {

    @Test
    public void openCustomerServiceListsTheServersEntriesAndRunsTheirActions() {
        ApiServerStub.start();
        ApiServerStub.reset();
        ApiUrls.customBaseUrl = ApiServerStub.baseUrl();
        ApiRequester.instance = null;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        SdkManager.getInstance().openCustomerService(game);
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof CustomerServiceDialog)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.yield();
        }
        CustomerServiceDialog dialog = (CustomerServiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.listView;
        assertEquals(2, list.getAdapter().getCount());

        // type 1 copies the entry's content, type 2 opens the dialer with its number
        int rowId = ResUtil.getId(game, "mqaw_mc_customer_service_info_layout");
        list.getAdapter().getView(0, null, list).findViewById(rowId).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Mon-Fri 9:00-18:00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(rowId).performClick();
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
