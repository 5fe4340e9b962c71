package com.cyvalio.sdk.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog.TermsDialog;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.login.CaptchaJsBridge;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.model.NoticeInfo;
import com.cyvalio.sdk.core.service.NoticeStore;
import com.cyvalio.sdk.core.service.PostLoginHandler;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each way of logging in, as a game drives it through SdkManager and a player clicks the SDK's own
 * screens, against the API server stand-in: LoginListener gets the user, or the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private static final String PHONE = "13800000001";

    private Activity activity;
    private SdkManager sdk;
    private final List<UserInfo> users = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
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
    public void setUp() throws Exception {
        ApiServerStub.start();
        ApiServerStub.reset();
        ApiUrls.customBaseUrl = ApiServerStub.baseUrl();
        ApiRequester.instance = null;
        // a new app start: nothing logged in yet in this process
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        LoginManager.autoLoginAllowed = true;
        AppConstants.region = Region.INLAND;
        LoginDialog.defaultLoginType = LoginDialog.currentLoginType = LoginTypeEnum.SDK;
        DialogManager.instance = null;
        NoticeStore.instance = null;
        VcodeManager.instance = null;

        // the device clock restarts with every test, the static double-tap guard must too
        java.lang.reflect.Field lastClick = AppInfoUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkManager.getInstance();
        final boolean[] inited = {false};
        sdk.init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailed(String error) {
                fail("init failed: " + error);
            }
        });
        waitFor(() -> inited[0]);
        sdk.setLoginListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        AppConstants.region = Region.INLAND;
        // the server's two notices come after the first login; they are not the next test's
        if (!users.isEmpty()) {
            waitFor(() -> NoticeStore.getInstance().caches(activity).size() == 2);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("condition not met in time");
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private View view(Dialog dialog, String id) {
        View view = dialog.findViewById(ResUtil.getId(activity, id));
        assertNotNull(id, view);
        return view;
    }

    private void type(Dialog dialog, String id, String text) {
        ((MqawEditText) view(dialog, id)).setText(text);
    }

    private void click(Dialog dialog, String id) {
        // a player's pause between taps: the SDK's double-tap guards let the tap through
        idleFor(3);
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().lastClickTime = 0;
        }
        view(dialog, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the login page as a game does; the first time, the permission notice comes first. */
    private LoginDialog openLoginPage() throws Exception {
        sdk.login(activity, true);
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof MaterialDialog && latest.isShowing()) {
            ((MaterialDialog) latest).positiveButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        LoginDialog dialog = LoginManager.getInstance().loginDialog;
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String requestCode(Dialog dialog, String buttonId, String target) throws Exception {
        click(dialog, buttonId);
        // the server keeps the code before its answer reaches the page, whose button then counts
        // down; an answer landing later would stop a following auto-login (cancelTimers)
        waitFor(() -> ApiServerStub.lastCode(target) != null && !view(dialog, buttonId).isEnabled());
        return ApiServerStub.lastCode(target);
    }

    private void register(String name, String password) throws Exception {
        LoginDialog login = openLoginPage();
        click(login, "mqaw_txt_register_now");
        Dialog register = LoginManager.getInstance().accountDialog;
        assertTrue(register.isShowing());
        type(register, "mqaw_register_username", name);
        type(register, "mqaw_register_password", password);
        ((CheckBox) view(register, "mqaw_regist_agreement_check")).setChecked(true);
        click(register, "mqaw_register");
        waitFor(() -> !users.isEmpty());
    }

    private void logout() throws Exception {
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
        sdk.logout(activity);
        waitFor(() -> out[0]);
    }

    private void loginWithPhoneCode(String phone) throws Exception {
        LoginDialog login = openLoginPage();
        click(login, "mqaw_phone_login");
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        type(login, "mqaw_ed_phone", phone);
        String code = requestCode(login, "mqaw_btn_get_identifying_code", phone);
        type(login, "mqaw_ed_identifying_code", code);
        click(login, "mqaw_btn_login");
    }

    // ------------------------------------------------------------------ paths

    @Test
    public void registerLogoutThenPasswordLogin_wrongPasswordGetsServerError() throws Exception {
        register("player01", "secret01");
        assertEquals("player01", users.get(0).userName);
        logout();

        // the saved account is filled in; a wrong password is the server's error
        LoginDialog login = openLoginPage();
        assertEquals("player01", login.getLoginTypeName());
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        type(login, "mqaw_ed_password", "wrong0001");
        click(login, "mqaw_btn_login");
        waitFor(() -> !failures.isEmpty());
        assertEquals("wrong account or password", failures.get(0));
        assertEquals(1, users.size());

        type(login, "mqaw_ed_password", "secret01");
        click(login, "mqaw_btn_login");
        waitFor(() -> users.size() == 2);
        assertEquals("player01", users.get(1).userName);
        assertTrue(!login.isShowing());
    }

    @Test
    public void loginThatMustPassACaptchaFirst() throws Exception {
        ApiServerStub.addAccount("player06", "secret06");
        ApiServerStub.askCaptcha();
        LoginDialog login = openLoginPage();
        click(login, "mqaw_account_login");
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        type(login, "mqaw_ed_account", "player06");
        type(login, "mqaw_ed_password", "secret06");
        click(login, "mqaw_btn_login");
        // the server's captcha opens in the SDK's web page, which the player passes
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra(WebViewActivity.EXTRA_URL), shadowOf(web.webView).getLastLoadedUrl());
        ((CaptchaJsBridge) shadowOf(web.webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME))
                .callback("{\"a\":true,\"b\":\"" + ApiServerStub.captchaToken() + "\"}");
        assertTrue(web.isFinishing());
        waitFor(() -> !users.isEmpty());
        assertEquals("player06", users.get(0).userName);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void registerPageLinkOpensTheTermsOfService() throws Exception {
        LoginDialog login = openLoginPage();
        click(login, "mqaw_txt_register_now");
        click(LoginManager.getInstance().accountDialog, "mqaw_txt_title_services");
        TermsDialog terms = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            terms = shown instanceof TermsDialog ? (TermsDialog) shown : terms;
        }
        assertTrue(terms.isShowing());
        assertEquals(SdkBaseInfo.getUserAgreementUrl(activity), shadowOf(terms.webView).getLastLoadedUrl());
        click(terms, "mqaw_back");
        assertTrue(!terms.isShowing());
    }

    @Test
    public void validatorStopsABadAccountBeforeAnyRequest() throws Exception {
        ApiServerStub.addAccount("player02", "secret02");
        LoginDialog login = openLoginPage();
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        type(login, "mqaw_ed_account", "p2");
        type(login, "mqaw_ed_password", "secret02");
        click(login, "mqaw_btn_login");
        idleFor(1);
        assertTrue(users.isEmpty() && failures.isEmpty());
        assertTrue(login.isShowing());

        // without the agreement ticked nothing is sent either
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(false);
        type(login, "mqaw_ed_account", "player02");
        click(login, "mqaw_btn_login");
        idleFor(1);
        assertTrue(users.isEmpty() && failures.isEmpty());
    }

    @Test
    public void phoneCodeLogin_wrongCodeIsRejected() throws Exception {
        LoginDialog login = openLoginPage();
        click(login, "mqaw_phone_login");
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        type(login, "mqaw_ed_phone", PHONE);
        String code = requestCode(login, "mqaw_btn_get_identifying_code", PHONE);
        type(login, "mqaw_ed_identifying_code", code.equals("000000") ? "111111" : "000000");
        click(login, "mqaw_btn_login");
        waitFor(() -> !failures.isEmpty());
        assertEquals("wrong verification code", failures.get(0));

        // the code sent stays valid: typed right, it logs in
        type(login, "mqaw_ed_identifying_code", code);
        click(login, "mqaw_btn_login");
        waitFor(() -> !users.isEmpty());
        assertEquals(PHONE, users.get(0).userName);
    }

    @Test
    public void findPasswordByPhoneCodeThenLogIn() throws Exception {
        loginWithPhoneCode(PHONE);
        waitFor(() -> users.size() == 1);
        logout();

        LoginDialog login = openLoginPage();
        click(login, "mqaw_txt_find_password");
        Dialog find = LoginManager.getInstance().mobileDialog;
        assertTrue(find.isShowing() && !login.isShowing());
        type(find, "mqaw_ed_phone", PHONE);
        String code = requestCode(find, "mqaw_btn_get_identifying_code", PHONE);
        type(find, "mqaw_ed_identifying_code", code);
        type(find, "mqaw_ed_password", "newpass01");
        click(find, "mqaw_btn_confirm");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        ShadowLooper.idleMainLooper();

        // back on the login page: the phone number logs in with the new password
        login = LoginManager.getInstance().loginDialog;
        assertTrue(login.isShowing());
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        type(login, "mqaw_ed_account", PHONE);
        type(login, "mqaw_ed_password", "newpass01");
        click(login, "mqaw_btn_login");
        waitFor(() -> users.size() == 2);
        assertEquals(PHONE, users.get(1).userName);
    }

    @Test
    public void emailCodeLoginOutsideTheInlandRegion() throws Exception {
        AppConstants.region = Region.HONG_KONG;
        sdk.login(activity, true);
        ShadowLooper.idleMainLooper();
        Dialog quick = LoginManager.getInstance().quickLoginDialog;
        assertTrue(quick.isShowing());
        click(quick, "mqaw_login_account_layout");
        LoginDialog login = LoginManager.getInstance().loginDialog;
        assertTrue(login.isShowing());
        click(login, "mqaw_email_login");
        type(login, "mqaw_login_ed_email", "player@mail.com");
        String code = requestCode(login, "mqaw_email_btn_get_identifying_code", "player@mail.com");
        type(login, "mqaw_ed_email_identifying_code", code);
        click(login, "mqaw_btn_login");
        waitFor(() -> !users.isEmpty());
        assertEquals("player@mail.com", users.get(0).userName);
    }

    @Test
    public void guestOneKeyGameShowsTheAccountToSave() throws Exception {
        LoginDialog login = openLoginPage();
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(true);
        assertEquals(View.VISIBLE, view(login, "mqaw_try_play").getVisibility());
        click(login, "mqaw_try_play");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.cyvalio.sdk.core.dialog.AccountLoginTipsDialog);
        click(ShadowDialog.getLatestDialog(), "mqaw_btn_sure");
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof com.cyvalio.sdk.core.dialog.AccountSaveDialog);
        String guest = ((TextView) view(save, "mqaw_show_username")).getText().toString();
        assertTrue(guest.startsWith("guest"));
        assertTrue(users.isEmpty());
        click(save, "mqaw_enter_game");
        waitFor(() -> !users.isEmpty());
        assertEquals(guest, users.get(0).userName);
    }

    @Test
    public void quickLoginLogsTheSavedAccountInWithoutThePage() throws Exception {
        register("player03", "secret03");
        users.clear();
        // the next start of the game
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        LoginManager.autoLoginAllowed = true;
        sdk.setLoginListener(listener);
        sdk.login(activity, false);
        ShadowLooper.idleMainLooper();
        Dialog auto = LoginManager.getInstance().autoLoginDialog;
        assertTrue(auto.isShowing());
        LoginDialog page = LoginManager.getInstance().loginDialog;
        assertTrue(page == null || !page.isShowing());
        idleFor(4);
        waitFor(() -> !users.isEmpty());
        assertEquals("player03", users.get(0).userName);
    }

    @Test
    public void autoLoginOfASavedPhoneAccount() throws Exception {
        loginWithPhoneCode(PHONE);
        waitFor(() -> users.size() == 1);
        users.clear();
        // the next start of the game: the phone account saved by the code login logs in again
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        LoginManager.autoLoginAllowed = true;
        sdk.setLoginListener(listener);
        sdk.login(activity, false);
        ShadowLooper.idleMainLooper();
        assertTrue(LoginManager.getInstance().autoLoginDialog.isShowing());
        idleFor(4);
        waitFor(() -> !users.isEmpty() || !failures.isEmpty());
        assertEquals(Collections.emptyList(), failures);
        assertEquals(PHONE, users.get(0).userName);
    }

    @Test
    public void switchingAccountStopsTheAutoLoginAndOpensThePage() throws Exception {
        register("player05", "secret05");
        users.clear();
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        LoginManager.autoLoginAllowed = true;
        sdk.setLoginListener(listener);
        sdk.login(activity, false);
        ShadowLooper.idleMainLooper();
        Dialog auto = LoginManager.getInstance().autoLoginDialog;
        // within the three seconds of the count-down
        view(auto, "mqaw_switch_account").performClick();
        idleFor(4);
        assertTrue(!auto.isShowing() && LoginManager.getInstance().loginDialog.isShowing());
        assertTrue(users.isEmpty());
    }

    @Test
    public void noticesAfterLoginShowOneAfterTheOtherOnce() throws Exception {
        register("player04", "secret04");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.cyvalio.sdk.core.stack.NoticeDialog);
        com.cyvalio.sdk.core.stack.NoticeDialog first = (com.cyvalio.sdk.core.stack.NoticeDialog) ShadowDialog.getLatestDialog();
        // the higher priority first
        assertTrue(first.messageView.getText().toString().startsWith("New event"));
        first.getEnsureButton().performClick();
        ShadowLooper.idleMainLooper();
        com.cyvalio.sdk.core.stack.NoticeDialog second = (com.cyvalio.sdk.core.stack.NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing() && second.messageView.getText().toString().startsWith("Welcome"));
        second.getEnsureButton().performClick();

        // shown as often as it may be (once), a notice stays away at the next login
        NoticeInfo again = new NoticeInfo();
        again.fromJson(new JSONObject("{\"a\":\"Welcome\",\"b\":\"x\",\"e\":1,\"h\":1,\"i\":1700000000000}"));
        PostLoginHandler.getInstance().showNotices(activity, new ArrayList<>(Collections.singletonList(again)));
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
