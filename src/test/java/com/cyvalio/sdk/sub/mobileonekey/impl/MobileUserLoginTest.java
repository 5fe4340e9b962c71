package com.cyvalio.sdk.sub.mobileonekey.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mobile one-key plugin: with a China Mobile SIM, opening the login page runs the one-key
 * login through FlyVerify's stand-in (app id and key from the server's settings) and the server
 * logs the number's user in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileUserLoginTest extends SdkTestSupport {

    @Override
    protected void beforeInit() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
    }

    @Test
    public void loginPageRunsTheOneKeyLogin() throws Exception {
        // with no saved account the page starts the one-key login at once
        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        passNotice();
        UserInfo user = awaitLogin();
        // the server keeps the account under the one-key login type (8)
        assertTrue(user.userName, user.userName.startsWith("third_8_"));
    }
}
