/*
 * Drives SdkManager as a game does, against ApiServerStub: init, privacy consent, exit, role info,
 * game events, channel, lifecycle forwarding, logout and the app-link activity. Before each test
 * setUp points the SDK at the server, hands this test's application to the activity tracking and
 * starts a plain game activity. The init and privacy listeners append what they are told to told,
 * in order, so tests compare the whole list. SdkManager and the other managers are singletons that
 * live on between tests in the JVM, so tests reset the static state they rely on and undo any
 * listener they register.
 */
package com.cyvalio.sdk;

import static com.cyvalio.sdk.SdkTestSupport.await;
import static com.cyvalio.sdk.SdkTestSupport.launchGame;
import static com.cyvalio.sdk.SdkTestSupport.logInNewUser;
import static com.cyvalio.sdk.SdkTestSupport.role;
import static com.cyvalio.sdk.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.adplug.AdSdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ActivityManager;
import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.enums.AppLogEventEnum;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;
import com.cyvalio.sdk.core.applog.AppLogManager;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.plugin.PluginLoader;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import quasadex.MainActivity;

/**
 * The start and the SDK init as a game runs them: the launcher, SdkManager's init, privacy, exit,
 * role, events, channel, lifecycle and logout, against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private Application app;
    private Activity game;
    /**
     * Holds strings such as "init ok", "init failed ...", "agree", "exit" and "logout" in the
     * order the listeners were called.
     */
    private final List<String> told = new ArrayList<>();

    private final InitSdkListener initListener = new InitSdkListener() {
        @Override
        public void onSuccess() {
            told.add("init ok");
        }

        @Override
        public void onFailed(String error) {
            told.add("init failed " + error);
        }
    };

    private final PrivacyListener privacyListener = new PrivacyListener() {
        @Override
        public void onAgree() {
            told.add("agree");
        }

        @Override
        public void onExit() {
            told.add("exit");
        }
    };

    @Before
    public void setUp() {
        startServer();
        app = RuntimeEnvironment.getApplication();
        // startServer has just set ApiRequester.instance to null; this getInstance call with the
        // current application runs before any SDK call needs the requester.
        ApiRequester.getInstance(app);
        // The process starts once per JVM here: hand this test's application the activity tracking
        // that MqawSdkApplication set up for the first one.
        ActivityManager.getInstance().getActivityStack().clear();
        ApplicationUtil.getInstance().setApplication(app);
        // The game is a bare Activity from launchGame, not the app's MainActivity.
        game = launchGame();
    }

    /**
     * Fails the test unless the latest dialog is a MaterialDialog that is still showing; a
     * dismissed or other kind of dialog does not count.
     */
    private static MaterialDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog);
        assertTrue(dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    /**
     * Waits for the first listener answer and removes it, so told is empty again before the test's
     * own checks.
     */
    private void initSdk() throws Exception {
        SdkManager.getInstance().init(game, initListener);
        await(() -> !told.isEmpty());
        assertEquals("init ok", told.remove(0));
    }

    @Test
    public void applicationLoadsThePluginsAndInitActivatesTheSdk() throws Exception {
        List<String> plugins = new ArrayList<>();
        // The plugins are already in PluginLoader.mainSubs before init runs.
        for (MainSub mainSub : PluginLoader.mainSubs) {
            plugins.add(mainSub.getClass().getName());
        }
        assertTrue(plugins.contains("com.cyvalio.sdk.sub.tap.impl.TapMain"));
        assertTrue(plugins.contains("com.cyvalio.sdk.sub.douyin.impl.DouyinMain"));
        // The xianfeng plugin's class is also called DouyinMain; only the package tells it apart
        // from the douyin one.
        assertTrue(plugins.contains("com.cyvalio.sdk.sub.xianfeng.impl.DouyinMain"));
        assertTrue(plugins.contains("com.cyvalio.sdk.sub.mobileonekey.impl.MobileUserMain"));

        initSdk();
        // requests() lists the request-type codes the server received; the SDK_ACTIVE code shows
        // init reported activation.
        assertTrue(ApiServerStub.requests().contains(ApiUrls.RequestType.SDK_ACTIVE.code));
        // J16: the channel of the manifest and the default channel type once init has run
        assertEquals("1", SdkManager.getInstance().getChannelId(game));
        assertEquals("1", SdkManager.getInstance().getChannelType());
    }

    @Test
    public void initReportsFailureWhenTheServerCannotBeReached() throws Exception {
        // The socket takes a free port and is closed at the end of the try, so the base URL names
        // a port nothing listens on and every request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            ApiUrls.customBaseUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
        SdkManager.getInstance().init(game, initListener);
        // await returns the first thing told once there is one; an unreachable server makes init
        // report SDK_INIT_FAILED.
        assertEquals("init failed SDK_INIT_FAILED", await(() -> told.isEmpty() ? null : told.get(0)));
    }

    @Test
    public void initReportsFailureWhenTheServerRefusesWithoutAMessage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A well-formed JSON answer whose Result has a = 1 and an empty b; init must fail with
            // the same SDK_INIT_FAILED as when no server answers.
            byte[] answer = "{\"Result\":{\"a\":1,\"b\":\"\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            ApiUrls.customBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            SdkManager.getInstance().init(game, initListener);
            assertEquals("init failed SDK_INIT_FAILED", await(() -> told.isEmpty() ? null : told.get(0)));
        } finally {
            // The server is stopped even when the assertion fails; customBaseUrl needs no undo
            // because the next setUp's startServer sets it again.
            server.stop(0);
        }
    }

    @Test
    public void launcherAsksForPrivacyAgainUntilAgreedThenStartsTheSdk() throws Exception {
        // The flag is static and may still be true from an earlier test, so it is cleared here;
        // the await below then proves init ran in this test.
        AppConstants.sdkInited = false;
        // setup() creates and resumes MainActivity, which shows the privacy dialog checked next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog privacy = shownDialog();
        assertEquals("用户协议和隐私政策", privacy.titleView.getText().toString());

        // refusing asks again; "look again" brings the privacy dialog back
        privacy.negativeButton.performClick();
        MaterialDialog reminder = shownDialog();
        assertFalse(privacy.isShowing());
        assertEquals(app.getString(R.string.mqaw_lab_look_again), reminder.positiveButton.getText().toString());
        reminder.positiveButton.performClick();
        MaterialDialog again = shownDialog();
        assertFalse(reminder.isShowing());
        assertEquals("用户协议和隐私政策", again.titleView.getText().toString());

        // Pressing the positive button on the reshown privacy dialog is the agreement.
        again.positiveButton.performClick();
        assertFalse(again.isShowing());
        // The SDK counts as active as soon as the button is pressed, while init finishes later on
        // request threads, hence the await.
        assertTrue(SdkBaseInfo.isSdkActive(main));
        await(() -> AppConstants.sdkInited);

        // once agreed, the choice stands: no dialog, the listener is told at once
        SdkManager.getInstance().agreePrivacy(main, privacyListener);
        // No init listener is registered here, so told holds only this one answer; it arrives
        // before agreePrivacy returns.
        assertEquals("[agree]", told.toString());
    }

    @Test
    public void refusingPrivacyTwiceExitsTheGame() {
        SdkManager.getInstance().agreePrivacy(game, privacyListener);
        // The first refusal swaps the privacy dialog for the reminder; refusing the reminder too
        // gives up.
        shownDialog().negativeButton.performClick();
        shownDialog().negativeButton.performClick();
        assertEquals("exit", told.get(0));
        // Giving up finishes the game activity as well as telling the listener, and leaves the SDK
        // inactive.
        assertTrue(game.isFinishing());
        assertFalse(SdkBaseInfo.isSdkActive(game));
    }

    @Test
    public void userAgreePrivateSavesOnlyAnAgreement() {
        // false is saved but is no agreement: the privacy dialog still shows, and dismissing it
        // without a button tells the listener nothing.
        SdkManager.getInstance().userAgreePrivate(game, false);
        SdkManager.getInstance().agreePrivacy(game, privacyListener);
        shownDialog().dismiss();
        assertTrue(told.isEmpty());

        // Clears the dialogs recorded so far, so the null below proves the second agreePrivacy
        // opened none.
        ShadowDialog.reset();
        SdkManager.getInstance().userAgreePrivate(game, true);
        SdkManager.getInstance().agreePrivacy(game, privacyListener);
        // After true is saved, the listener hears "agree" at once and no dialog opens.
        assertEquals("agree", told.get(0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitAsksThenClosesTheGame() throws Exception {
        initSdk();
        SdkManager.getInstance().exit(game);
        MaterialDialog exit = shownDialog();
        assertEquals(app.getString(R.string.mqaw_exit_app_message), exit.contentView.getText().toString());
        exit.positiveButton.performClick();
        assertTrue(game.isFinishing());
        // the closing game forwards its onDestroy, which reports the quit
        assertFalse(ApiServerStub.requests().contains(ApiUrls.RequestType.GAME_QUIT.code));
        // Robolectric only marks the activity as finishing and does not destroy it, so the
        // onDestroy a game forwards is called by hand.
        SdkManager.getInstance().onDestroy(game);
        await(() -> ApiServerStub.requests().contains(ApiUrls.RequestType.GAME_QUIT.code));
    }

    @Test
    public void roleInfoReachesTheServer() throws Exception {
        logInNewUser("player1");
        SdkManager.getInstance().setGameRoleInfo(game, role(), "enterServer");
        // roleOf gives null until the server has a role for player1, so await retries until the
        // request lands.
        JSONObject sent = await(() -> ApiServerStub.roleOf("player1"));
        // From role(): r7, Hero, s1 and 12 arrive under a, b, c and d, and the third argument of
        // setGameRoleInfo arrives under g.
        assertEquals("r7", sent.getString("a"));
        assertEquals("Hero", sent.getString("b"));
        assertEquals("s1", sent.getString("c"));
        assertEquals("12", sent.getString("d"));
        assertEquals("enterServer", sent.getString("g"));
    }

    @Test
    public void gameEventGoesToTheServerAndTheAppLogPlugins() throws Exception {
        final List<String> logged = new ArrayList<>();
        AppLogInterface recorder = new RecordingAppLog(logged);
        // AppLogManager outlives the test, so the recorder is removed in the finally block below
        // whatever the asserts do.
        AppLogManager.getInstance().addListener(recorder);
        try {
            SdkManager.getInstance().onEvent(game, "level_up", "{\"level\":5}");
            JSONObject event = await(() -> ApiServerStub.events().isEmpty() ? null : ApiServerStub.events().get(0));
            assertEquals("level_up", event.getString("a"));
            assertEquals("GAME_EVENT", event.getString("b"));
            assertEquals("{\"level\":5}", event.getString("c"));
            // The plugin gets the event exactly once, as "<event enum> <params>", with GAME_EVENT
            // as the enum.
            assertEquals(1, logged.size());
            assertTrue(logged.get(0).startsWith("GAME_EVENT "));
            assertTrue(logged.get(0).contains("level_up"));
        } finally {
            AppLogManager.getInstance().getListeners().remove(recorder);
        }
    }

    @Test
    public void lifecycleCallsReachTheAdPlugins() throws Exception {
        final List<String> calls = new ArrayList<>();
        // The pushed plugin maps onResume to i and onPause to j, which record "resume" and
        // "pause".
        AdSdkManager.getInstance().pushAdSdk(new SdkTestSupport.RecordingAdSdk(calls));
        SdkManager.getInstance().onResume(game);
        SdkManager.getInstance().onPause(game);
        // Each lifecycle call reaches the plugin once, in the order made.
        assertEquals("[resume, pause]", calls.toString());
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheGame() throws Exception {
        logInNewUser("player2");
        // logInNewUser registers through ApiRequester, which leaves a stored token as a login
        // would.
        assertFalse(SdkSession.getToken(app).isEmpty());
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                told.add("logout");
            }

            @Override
            public void onFailed(String errMsg) {
                told.add("logout failed " + errMsg);
            }
        });
        SdkManager.getInstance().logout(game);
        assertEquals("logout", await(() -> told.isEmpty() ? null : told.get(0)));
        // After logout the stored token is the empty string.
        assertEquals("", SdkSession.getToken(app));
    }

    @Test
    public void appLinkHandlesTheLinkAndFinishes() {
        // A link with a product path is handled in place: the activity finishes without starting
        // another.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cyvalio://app/product/7"));
        Activity product = Robolectric.buildActivity(AppLinkActivity.class, link).setup().get();
        assertTrue(product.isFinishing());
        assertNull(shadowOf(product).getNextStartedActivity());

        // A VIEW intent with no link is passed on to MainActivity, which the started intent names.
        Activity other = Robolectric.buildActivity(AppLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertTrue(other.isFinishing());
        Intent started = shadowOf(other).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** An app-log plugin of the test: records the events it is handed. */
    static class RecordingAppLog implements AppLogInterface {
        final List<String> events;

        RecordingAppLog(List<String> events) {
            this.events = events;
        }

        public String getApplogName() { return "test"; }
        public int getAppLogSdkId() { return 99; }
        /**
         * The lifecycle and login hooks here return "" and record nothing; only setEvent records.
         */
        public String onCreate(Application a, String id, boolean d, String p, boolean f, SubInitSdkListener l) { return ""; }
        public String init(Activity a, String id, boolean d, String p, SubInitSdkListener l) { return ""; }
        public String getChannelId(android.content.Context c, String key) { return null; }
        public String showLogin(Activity a, String id, boolean d, String p) { return ""; }
        public String onPause(Activity a) { return ""; }
        public String onResume(Activity a) { return ""; }

        public String setEvent(AppLogEventEnum event, String params) {
            // Stored as the enum's name, a space, then the raw params string, the form the event
            // test matches with startsWith and contains.
            events.add(event + " " + params);
            return "true";
        }
    }
}
