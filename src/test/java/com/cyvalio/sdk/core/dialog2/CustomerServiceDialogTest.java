/*
 * Runs the customer-service flow against the stub server: openCustomerService fetches the entries
 * and a CustomerServiceDialog lists them in a ListView. Clicking a row's info layout then runs
 * that entry's action. The stub is expected to send two entries, the first copying its content to
 * the clipboard and the second starting the dialer.
 */
package com.cyvalio.sdk.core.dialog2;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * SdkManager.openCustomerService shows the server's customer-service list; a row's action runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceDialogTest {

    @Test
    public void openCustomerServiceListsTheServersEntriesAndRunsTheirActions() throws Exception {
        startServer();
        Activity game = launchGame();

        SdkManager.getInstance().openCustomerService(game);
        // The dialog comes up only after the server answers, so the test waits for it; reading the
        // latest dialog at once could pick up none or an older one.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomerServiceDialog);
        CustomerServiceDialog dialog = (CustomerServiceDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.listView;
        // One row for each entry the stub server returns.
        assertEquals(2, list.getAdapter().getCount());

        // type 1 copies the entry's content, type 2 opens the dialer with its number
        int rowId = ResUtil.getId(game, "mqaw_mc_customer_service_info_layout");
        // getView builds the row as the list would show it, and the click lands on the row's info
        // layout, found by name through ResUtil.
        list.getAdapter().getView(0, null, list).findViewById(rowId).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Mon-Fri 9:00-18:00", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        list.getAdapter().getView(1, null, list).findViewById(rowId).performClick();
        // The dialer is started as an activity from the game, so the game's shadow holds it as the
        // next started intent.
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
