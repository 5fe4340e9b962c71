package com.cyvalio.sdk.sub.mobileonekey.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mobile one-key plugin: with a China Mobile SIM, opening the login page runs the one-key
 * login through FlyVerify's stand-in (app id and key from the server's settings) and the server
 * logs the number's user in, each number to an account of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileUserLoginTest extends SdkTestSupport {

    @Override
    protected void beforeInit() {
        shadowOf(telephony()).setSimOperator("46000");
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** A player whose SIM has this number opens the login page on a device with no saved account. */
    private UserInfo oneKeyLogin(String number) throws Exception {
        shadowOf(telephony()).setLine1Number(number);
        RuntimeEnvironment.getApplication().getSharedPreferences(AccountStore.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
        users.clear();
        // with no saved account the page starts the one-key login at once
        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        passNotice();
        return awaitLogin();
    }

    @Test
    public void loginPageRunsTheOneKeyLoginForEachNumber() throws Exception {
        UserInfo first = oneKeyLogin("13800000001");
        // the server keeps the account under the one-key login type (8)
        assertTrue(first.userName, first.userName.startsWith("third_8_"));
        logout();
        UserInfo second = oneKeyLogin("13900000002");
        logout();
        assertNotEquals(first.userId, second.userId);
        assertEquals(first.userId, oneKeyLogin("13800000001").userId);
    }
}
