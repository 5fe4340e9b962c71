package com.cyvalio.sdk.sub.douyin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.plugin.PluginLoader;
import com.cyvalio.sdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The Douyin plugin (runtime adapter): the login page's Douyin button, shown from the server's
 * Douyin settings, authorizes through the Douyin stand-in and the server logs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class DouyinLoginTest extends SdkTestSupport {

    @Test
    public void douyinButtonLogsTheDouyinUserIn() throws Exception {
        // this adapter's plugin config, loaded as the app loads plugins, takes the "dou_yin" entry
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(),
                Collections.singletonList("{\"main_sub\": \"com.cyvalio.sdk.sub.douyin.impl.DouyinMain\"}"));
        assertSame(DouyinLoginSdk.getInstance(), LoginRegistry.loginTypes.get("dou_yin"));

        press(openLoginPage(), "mqaw_douyin_login");
        UserInfo user = awaitLogin();
        // the server tells a Douyin login by its login type
        assertEquals(19, user.loginType);
        assertTrue(user.userName, user.userName.startsWith("third_19_"));
        assertTrue(DouyinSdkRuntime.getInstance().isReady());
    }
}
