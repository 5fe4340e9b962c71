package com.cyvalio.sdk.sub.xianfeng.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.plugin.PluginLoader;
import com.cyvalio.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The second Douyin adapter: its app-log side starts the Douyin SDK when the game starts (once the
 * privacy terms are agreed), and the login page's Douyin button then authorizes through the
 * stand-in and logs each Douyin user into an account of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class XianfengDouyinLoginTest extends SdkTestSupport {

    @Override
    protected void beforeInit() {
        // the player agreed to the privacy terms on an earlier start, so the app-log SDKs start
        sdk.userAgreePrivate(game, true);
    }

    @Test
    public void douyinButtonLogsEachDouyinUserIntoTheirAccount() throws Exception {
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(),
                Collections.singletonList("{\"main_sub\": \"com.cyvalio.sdk.sub.xianfeng.impl.DouyinMain\"}"));
        assertSame(DouyinLoginSdk.getInstance(), LoginRegistry.loginTypes.get("dou_yin"));

        UserInfo alice = douyinLogin("alice");
        assertEquals(19, alice.loginType);
        logout();
        UserInfo bob = douyinLogin("bob");
        logout();
        assertNotEquals(alice.userId, bob.userId);
        assertEquals(alice.userId, douyinLogin("alice").userId);
    }

    @Test
    public void douyinAuthorizationCancelledReachesTheLoginFailure() throws Exception {
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(),
                Collections.singletonList("{\"main_sub\": \"com.cyvalio.sdk.sub.xianfeng.impl.DouyinMain\"}"));
        LoginDialog login = openLoginPage();
        // the player leaves before Douyin answers
        game.finish();
        press(login, "mqaw_douyin_login");
        await(() -> !failures.isEmpty());
        assertTrue(failures.get(0), failures.get(0).contains("取消授权"));
        assertTrue(users.isEmpty());
    }
}
