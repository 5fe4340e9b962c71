package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.basecommon.sub.AdSdk;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.SdkLoginManager;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: the API server stand-in, the game's start and SDK init, the login page, the
 * SDK's views found, typed into and tapped by name, toasts, and bounded waits on the SDK's request
 * threads. A test class that extends it starts a game before each test (SDK inited, a LoginListener
 * keeping users and failures) and leaves it after; the static parts serve any test.
 */
public abstract class SdkTestSupport {
    protected Activity game;
    protected SdkManager sdk;
    protected final List<UserInfo> users = new ArrayList<>();
    protected final List<String> failures = new ArrayList<>();
    protected final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            users.add(userInfo);
        }

        @Override
        public void onFailed(String message) {
            failures.add(message);
        }
    };

    @Before
    public void startGame() throws Exception {
        startServer();
        nextAppStart();
        LoginDialog.defaultLoginType = LoginDialog.currentLoginType = LoginTypeEnum.SDK;
        // dialogs queued by earlier tests of this JVM are not this test's
        DialogManager.instance = null;
        SdkLoginManager.instance = null;
        game = launchGame();
        sdk = SdkManager.getInstance();
        beforeInit();
        initSdk(game);
        sdk.setLoginListener(loginListener);
    }

    /** The player leaves the game, so work the login left running (its notices) ends with it. */
    @After
    public void leaveGame() {
        game.finish();
    }

    /** Runs before the game inits the SDK, e.g. to give the device a SIM. */
    protected void beforeInit() throws Exception {
    }

    /** Opens the login page as a game does, past the first-time permission notice. */
    protected LoginDialog openLoginPage() {
        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        passNotice();
        LoginDialog dialog = LoginManager.getInstance().loginDialog;
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A new player registers on the login page, which logs them in. */
    protected void register(String name, String password) throws Exception {
        click(openLoginPage(), "mqaw_txt_register_now");
        Dialog register = LoginManager.getInstance().accountDialog;
        assertTrue(register.isShowing());
        type(register, "mqaw_register_username", name);
        type(register, "mqaw_register_password", password);
        ((CheckBox) view(register, "mqaw_regist_agreement_check")).setChecked(true);
        click(register, "mqaw_register");
        awaitLogin();
    }

    /** Waits for the LoginListener's answer and returns the one user it was given. */
    protected UserInfo awaitLogin() throws Exception {
        await(() -> !users.isEmpty() || !failures.isEmpty());
        assertEquals("[]", failures.toString());
        assertEquals(1, users.size());
        return users.get(0);
    }

    /** This Douyin user, signed in on the device (where the Douyin stand-in keeps it), logs in by the page's Douyin button. */
    protected UserInfo douyinLogin(String douyinUser) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("douyin_standin_user", Context.MODE_PRIVATE)
                .edit().putString("user_id", douyinUser).commit();
        users.clear();
        press(openLoginPage(), "mqaw_douyin_login");
        return awaitLogin();
    }

    protected void logout() throws Exception {
        final boolean[] out = {false};
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                out[0] = true;
            }

            @Override
            public void onFailed(String message) {
                fail(message);
            }
        });
        sdk.logout(game);
        await(() -> out[0]);
    }

    // ------------------------------------------------------------------ for any test

    /** Starts the API server stand-in (once a JVM), empties it and points the SDK at it. */
    public static void startServer() {
        ApiServerStub.start();
        ApiServerStub.reset();
        ApiUrls.customBaseUrl = ApiServerStub.baseUrl();
        ApiRequester.instance = null;
    }

    public static Activity launchGame() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new start of the game: nothing logged in yet in this process, the double-tap guard fresh. */
    public static void nextAppStart() throws Exception {
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        LoginManager.autoLoginAllowed = true;
        // the device clock restarts with every test, the static double-tap guard must too
        Field lastClick = AppInfoUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    public static void initSdk(Activity game) throws Exception {
        final boolean[] inited = {false};
        SdkManager.getInstance().init(game, new InitSdkListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailed(String error) {
                fail("init failed: " + error);
            }
        });
        await(() -> inited[0]);
    }

    /** Registers a player with the server, which leaves their session stored as a login does. */
    public static void logInNewUser(String name) {
        assertEquals(0, ApiRequester.getInstance(RuntimeEnvironment.getApplication())
                .requestUserRegister(name, "secret11", "", null).code);
    }

    /** Agrees to the notice (a MaterialDialog) in front, if one is showing. */
    public static void passNotice() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof MaterialDialog && latest.isShowing()) {
            ((MaterialDialog) latest).positiveButton.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    public static View view(Dialog dialog, String id) {
        View view = dialog.findViewById(ResUtil.getId(RuntimeEnvironment.getApplication(), id));
        assertNotNull(id, view);
        return view;
    }

    public static void type(Dialog dialog, String id, String text) {
        ((MqawEditText) view(dialog, id)).setText(text);
    }

    public static void tickAgreement(Dialog dialog) {
        ((CheckBox) view(dialog, "mqaw_login_agreement_check")).setChecked(true);
    }

    /** A player's pause before a tap, so that the SDK's double-tap guards let it through. */
    public static void pause() {
        idleFor(3000);
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().lastClickTime = 0;
        }
    }

    public static void click(Dialog dialog, String id) {
        pause();
        view(dialog, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the agreement and presses a shown button of the login page. */
    public static void press(LoginDialog dialog, String id) {
        tickAgreement(dialog);
        assertEquals(id + " shown", View.VISIBLE, view(dialog, id).getVisibility());
        click(dialog, id);
    }

    /**
     * Presses a send-code button and returns the code the server sent to target. The server keeps
     * the code before its answer reaches the page, whose button then counts down; an answer landing
     * later would stop what follows (e.g. an auto-login's timers), so this waits for both.
     */
    public static String requestCode(View button, String target) throws Exception {
        String before = ApiServerStub.lastCode(target);
        pause();
        assertTrue(button.performClick());
        return await(() -> {
            String code = ApiServerStub.lastCode(target);
            // a new code is a new String even where its digits repeat the last one's
            return code != null && code != before && !button.isEnabled() ? code : null;
        });
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper until the condition gives a value other than null or false (at most
     * 15 s, while the SDK's request threads work) and returns it.
     */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("condition not met in time; last toast: " + toast());
    }

    /** The latest toast's text: a plain toast's, or that of the SDK's own toast view. */
    public static String toast() {
        Toast latest = ShadowToast.getLatestToast();
        if (latest == null || ShadowToast.getTextOfLatestToast() != null || latest.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        View text = latest.getView().findViewById(ResUtil.getId(RuntimeEnvironment.getApplication(), "mqaw_toast_game"));
        return text == null ? null : ((TextView) text).getText().toString();
    }

    public static void awaitToast(String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    /** The role the tests play: server s1, role r7 "Hero" at level 12. */
    public static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("Server One");
        role.setGameRoleID("r7");
        role.setGameRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setVipLevel("1");
        return role;
    }

    /** One "Gems" (goods g1) of the game's order cp-1. */
    public static OrderInfo order(double amount) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsID("g1");
        orderInfo.setGoodsName("Gems");
        orderInfo.setCpOrderID("cp-1");
        orderInfo.setCount(1);
        orderInfo.setAmount(amount);
        return orderInfo;
    }

    /** An ad plugin of the tests: records the calls it is handed, a pay call with role, order and amount. */
    public static class RecordingAdSdk implements AdSdk {
        private final List<String> calls;

        public RecordingAdSdk(List<String> calls) {
            this.calls = calls;
        }

        protected void record(String call) {
            calls.add(call);
        }

        public void a(Application application, String clientId, boolean debug) { record("create"); }
        public void b(Activity activity, String clientId, boolean debug) { record("init"); }
        public void c(Activity activity, String channel, boolean show) { record("show login"); }
        public void d(String account, String uin) { record("login"); }
        public void e(String account, String uin) { record("register"); }
        public void f(String account, String server, String role, String vip, String level, String ext1, String ext2, String ext3) { record("role"); }
        public void g(String account, String uin, String orderNo, String productName, String gameRank, String payChannel,
                      String productNo, int productCount, double realCost, int cost) {
            record("pay " + productName + " " + gameRank + " " + realCost);
        }
        public void h() { record("exit"); }
        public void i(Activity activity) { record("resume"); }
        public void j(Activity activity) { record("pause"); }
        public void k(String account, String server, String role, String vip, String level) { record("event"); }
        public String l(Context context) { return null; }
    }
}
