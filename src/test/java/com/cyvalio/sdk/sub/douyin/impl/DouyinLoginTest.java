package com.cyvalio.sdk.sub.douyin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.plugin.PluginLoader;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.sub.douyin.applog.AppLogDouyin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The Douyin plugin (runtime adapter): the login page's Douyin button, shown from the server's
 * Douyin settings, authorizes through the Douyin stand-in and the server logs the user in: each
 * Douyin user to an account of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class DouyinLoginTest extends SdkTestSupport {

    @Test
    public void douyinButtonLogsEachDouyinUserIntoTheirAccount() throws Exception {
        // this adapter's plugin config, loaded as the app loads plugins, takes the "dou_yin" entry
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(),
                Collections.singletonList("{\"main_sub\": \"com.cyvalio.sdk.sub.douyin.impl.DouyinMain\"}"));
        assertSame(DouyinLoginSdk.getInstance(), LoginRegistry.loginTypes.get("dou_yin"));

        UserInfo alice = douyinLogin("alice");
        // the server tells a Douyin login by its login type
        assertEquals(19, alice.loginType);
        assertTrue(DouyinSdkRuntime.getInstance().isReady());
        logout();
        UserInfo bob = douyinLogin("bob");
        logout();
        // two Douyin users are two accounts, and the first gets hers again
        assertNotEquals(alice.userId, bob.userId);
        assertEquals(alice.userId, douyinLogin("alice").userId);
    }

    @Test
    public void douyinAuthorizationCancelledReachesTheLoginFailure() throws Exception {
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(),
                Collections.singletonList("{\"main_sub\": \"com.cyvalio.sdk.sub.douyin.impl.DouyinMain\"}"));
        DouyinSdkRuntime.getInstance().ensureInitialized(game, null);
        await(() -> DouyinSdkRuntime.getInstance().isReady());
        LoginDialog login = openLoginPage();
        // the player leaves before Douyin answers
        game.finish();
        press(login, "mqaw_douyin_login");
        await(() -> !failures.isEmpty());
        assertTrue(failures.get(0), failures.get(0).contains("取消授权"));
        assertTrue(users.isEmpty());
    }

    @Test
    public void paidAmountIsReportedToDouyinInWholeCents() throws Exception {
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(),
                Collections.singletonList("{\"main_sub\": \"com.cyvalio.sdk.sub.douyin.impl.DouyinMain\"}"));
        DouyinSdkRuntime.getInstance().ensureInitialized(game, null);
        await(() -> DouyinSdkRuntime.getInstance().isReady());
        AppLogDouyin appLog = AppLogDouyin.getInstance();
        appLog.init(game, "", true, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("true", appLog.setEvent(AppLogEventEnum.PAY,
                "{\"userId\":\"u1\",\"roleId\":\"r7\",\"orderId\":\"cp-1\",\"amount\":19.99}"));
        assertTrue(ShadowLog.getLogsForTag("GBCommonSDK").stream()
                .anyMatch(item -> item.msg.equals("datalink pay cp-1 1999 -> true")));
    }
}
