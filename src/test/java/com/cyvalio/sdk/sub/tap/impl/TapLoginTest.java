package com.cyvalio.sdk.sub.tap.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TapTap plugin as the program joins it: the login page's TapTap button signs in through
 * TapBridge, TapImpl and the TapTap stand-in, and the server logs the user in; TapBridge opens
 * TapTap links (J15).
 */
@RunWith(RobolectricTestRunner.class)
public class TapLoginTest extends SdkTestSupport {

    @Test
    public void tapTapButtonLogsTheTapTapUserIn() throws Exception {
        LoginDialog login = openLoginPage();
        press(login, "mqaw_taptap_login");
        UserInfo user = awaitLogin();
        // the server keeps the account under the TapTap login type (16)
        assertTrue(user.userName, user.userName.startsWith("third_16_"));
    }

    @Test
    public void tapTapSignInCancelledReachesTheLoginFailure() throws Exception {
        LoginDialog login = openLoginPage();
        // the player leaves before TapTap answers
        game.finish();
        press(login, "mqaw_taptap_login");
        await(() -> !failures.isEmpty());
        assertEquals("取消登录", failures.get(0));
        assertTrue(users.isEmpty());
    }

    @Test
    public void tapTapRepOpenUrlOpensTheLinkThroughTheTapTapPlugin() throws Exception {
        openLoginPage();
        sdk.tapTapRepOpenUrl(game, "https://www.taptap.cn/moment/12345");
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.taptap.cn/moment/12345", intent.getDataString());
    }
}
