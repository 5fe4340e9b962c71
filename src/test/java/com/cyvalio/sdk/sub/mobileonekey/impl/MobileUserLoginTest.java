package com.cyvalio.sdk.sub.mobileonekey.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvalio.sdk.sub.SubLoginTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mobile one-key plugin: with a China Mobile SIM, opening the login page runs the one-key
 * login through FlyVerify's stand-in (app id and key from the server's settings) and the server
 * logs the number's user in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileUserLoginTest extends SubLoginTestBase {

    @Override
    protected void beforeInit() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
    }

    @Test
    public void loginPageRunsTheOneKeyLogin() throws Exception {
        // with no saved account the page starts the one-key login at once
        openLoginPage(false);
        waitFor(() -> !users.isEmpty() || !failures.isEmpty());
        assertEquals("[]", failures.toString());
        assertEquals(1, users.size());
        // the server keeps the account under the one-key login type (8)
        assertTrue(users.get(0).userName, users.get(0).userName.startsWith("third_8_"));
    }
}
