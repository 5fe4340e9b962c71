/*
 * Registers two test plugins through PluginLoader, each named by the main_sub key of a JSON entry,
 * then drives lifecycle and push calls through SdkManager and PushBridge. Every plugin part
 * appends to the shared static calls list. The first test checks that ad calls reach the working
 * plugin even though the broken one throws, and that the token request reaches the push part. The
 * second test loads push managers from PushBridge.classNames instead. The assertions compare the
 * whole list in order, so each test clears it first.
 */
package com.cyvalio.sdk.core.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.basecommon.sub.AdSdk;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.ThirdPaySdk;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.entity.PushUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPushGetTokenListener;
import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;
import com.cyvalio.sdk.basecommon.sub.pluy.PushManagerInterface;
import com.cyvalio.sdk.core.bridge.PushBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad and push plugins registered by PluginLoader from their plugin entries receive the SDK's calls
 * (AdSdkManager's fan-out, PushBridge's token request); an ad plugin that throws doesn't stop the
 * one after it.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginFanOutTest {
    /**
     * Static because the nested plugin classes are static and are named in the entries rather than
     * handed an instance, so this is the only list they can all write to and the test can read.
     */
    static final List<String> calls = new ArrayList<>();

    @Test
    public void adAndPushCallsReachThePluginsPastAnAdPluginThatThrows() {
        calls.clear();
        // Each entry holds the fully qualified class name under main_sub, and the broken plugin is
        // listed before the working one.
        PluginLoader.loadPlugins(RuntimeEnvironment.getApplication(), Arrays.asList(
                "{\"main_sub\": \"" + BrokenPlugin.class.getName() + "\"}",
                "{\"main_sub\": \"" + WorkingPlugin.class.getName() + "\"}"));
        // A fully set-up Robolectric activity, passed as the game's activity to the lifecycle and
        // push calls.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        SdkManager.getInstance().onResume(game);
        SdkManager.getInstance().onPause(game);
        PushBridge.getInstance().getToken(game, new SubPushGetTokenListener() {
            @Override
            public void onSuccess(PushUserInfo pushUserInfo) {
                calls.add("token " + pushUserInfo.token);
            }

            @Override
            public void onFailed(String errorMsg) {
                calls.add("token failed " + errorMsg);
            }
        });

        // Only the working plugin appends. The broken ad part's record throws instead of
        // appending, and BrokenPlugin has no push part, so the token line comes from WorkingPlugin
        // alone.
        assertEquals("[resume, pause, token push-token-1]", calls.toString());
    }

    @Test
    public void pushManagersNamedAfterAMissingClassAreStillLoaded() {
        calls.clear();
        // Dropping the singleton and its managers means the next getInstance starts from the
        // classNames set below, not from the plugins loaded by the other test.
        PushBridge.instance = null;
        PushBridge.managers.clear();
        // No class exists behind the first name, and the test expects the second to be loaded and
        // asked for a token anyway.
        PushBridge.classNames = Arrays.asList("com.example.MissingPushManager", NamedPushManager.class.getName());
        // A null activity and listener are enough here, because NamedPushManager ignores both.
        PushBridge.getInstance().getToken(null, null);
        // Restores the static state so that later tests do not pick up NamedPushManager.
        PushBridge.classNames = new ArrayList<>();
        PushBridge.managers.clear();

        assertEquals("[named token]", calls.toString());
    }

    /** A push manager loaded by its class name, as PushBridge.classNames lists it. */
    public static class NamedPushManager implements PushManagerInterface {
        public static NamedPushManager getInstance() {
            // Returns a fresh instance on every call; nothing is cached.
            return new NamedPushManager();
        }

        @Override
        public void getToken(Activity activity, SubPushGetTokenListener listener) {
            calls.add("named token");
        }
    }

    /** A plugin without a push part whose ad part throws on every call. */
    public static class BrokenPlugin extends Plugin {
        @Override
        public PushManagerInterface pushEntity() {
            return null;
        }

        @Override
        public AdSdk adEntity() {
            // Overrides record so that every ad callback throws IllegalStateException instead of
            // adding to calls.
            return new SdkTestSupport.RecordingAdSdk(calls) {
                @Override
                protected void record(String call) {
                    throw new IllegalStateException("ad service down");
                }
            };
        }
    }

    /** A plugin whose ad part records the calls and whose push part answers a token. */
    public static class WorkingPlugin extends Plugin {
        @Override
        public PushManagerInterface pushEntity() {
            return new PushManagerInterface() {
                @Override
                public void getToken(Activity activity, SubPushGetTokenListener listener) {
                    // Answers at once with a fixed token, which the test's listener records as
                    // "token push-token-1".
                    PushUserInfo info = new PushUserInfo();
                    info.token = "push-token-1";
                    listener.onSuccess(info);
                }
            };
        }

        @Override
        public AdSdk adEntity() {
            return new SdkTestSupport.RecordingAdSdk(calls);
        }
    }

    /**
     * Base for both plugins. It gives MainSub an empty init, a fixed channel platform, and null
     * for the binding, login view, login, pay, log and share parts, leaving ad and push to each
     * subclass.
     */
    public abstract static class Plugin implements MainSub {
        @Override
        public void init(Application application, String config, SubInitSdkListener listener) {
        }

        @Override
        public String getChannelPlatform() {
            return "fanout";
        }

        @Override
        public ThirdBindAccountInter getBindAccountInter() {
            return null;
        }

        @Override
        public ThirdSdkLoginView getLoginView() {
            return null;
        }

        @Override
        public ThirdLoginType loginEntity() {
            return null;
        }

        @Override
        public ThirdPaySdk payEntity() {
            return null;
        }

        @Override
        public AppLogInterface applogEntity() {
            return null;
        }

        @Override
        public ThirdShare shareEntity() {
            return null;
        }
    }
}
