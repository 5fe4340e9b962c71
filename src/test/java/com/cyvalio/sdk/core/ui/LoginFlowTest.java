/*
 * Drives each login path the way a player would. The game calls the SDK through sdk and the
 * helpers from SdkTestSupport, the test clicks and types into the SDK's dialogs by view name, and
 * ApiServerStub answers the requests. Results are read from users and failures, and from the
 * dialogs Robolectric saw shown. Static state is reset around each test: beforeInit sets the
 * region and clears the notice and verification-code singletons, and tearDown restores the region
 * and waits for the notices that follow a successful login.
 */
package com.cyvalio.sdk.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.R;
import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.basecommon.common.utils.ActivityManager;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog.AccountLoginTipsDialog;
import com.cyvalio.sdk.core.dialog.AccountSaveDialog;
import com.cyvalio.sdk.core.dialog.RealNameDialog;
import com.cyvalio.sdk.core.dialog.TermsDialog;
import com.cyvalio.sdk.core.login.CaptchaJsBridge;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.model.NoticeInfo;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.service.NoticeStore;
import com.cyvalio.sdk.core.service.PostLoginHandler;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Each way of logging in, as a game drives it through SdkManager and a player clicks the SDK's own
 * screens, against the API server stand-in: LoginListener gets the user, or the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends SdkTestSupport {
    /**
     * One phone number reused by every phone-code test, which also expect it back as the logged-in
     * user's name.
     */
    private static final String PHONE = "13800000001";

    @Override
    protected void beforeInit() {
        // Runs before the SDK is initialised, so init sees the inland region and fresh NoticeStore
        // and VcodeManager instances rather than ones left behind by an earlier test.
        AppConstants.region = Region.INLAND;
        NoticeStore.instance = null;
        VcodeManager.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        AppConstants.region = Region.INLAND;
        // the server's two notices come after the first login; they are not the next test's
        if (!users.isEmpty()) {
            // Skipped when nobody logged in, because notices come only after a login and the wait
            // would never end.
            await(() -> NoticeStore.getInstance().caches(game).size() == 2);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void loginWithPhoneCode(String phone) throws Exception {
        LoginDialog login = openLoginPage();
        // Clicked in every case, so the helper also works when the page opens on account login.
        click(login, "mqaw_phone_login");
        // The agreement has to be ticked before the login click, otherwise the page stops with a
        // toast and sends nothing.
        tickAgreement(login);
        type(login, "mqaw_ed_phone", phone);
        // requestCode clicks the get-code button and returns the code that is then typed in as the
        // correct one.
        String code = requestCode(view(login, "mqaw_btn_get_identifying_code"), phone);
        type(login, "mqaw_ed_identifying_code", code);
        click(login, "mqaw_btn_login");
    }

    /** Account login on the login page, as a player types it. */
    private void accountLogin(String account, String password) throws Exception {
        LoginDialog login = openLoginPage();
        click(login, "mqaw_account_login");
        tickAgreement(login);
        type(login, "mqaw_ed_account", account);
        type(login, "mqaw_ed_password", password);
        click(login, "mqaw_btn_login");
    }

    /** The next start of the game, which logs the saved account in again. */
    private void startAgainWithTheSavedAccount() throws Exception {
        // Cleared so the assertions after the restart count only the logins of the new start.
        users.clear();
        nextAppStart();
        // The listener is set again after nextAppStart and before login is called.
        sdk.setLoginListener(loginListener);
        sdk.login(game, false);
        // Idling lets the auto-login dialog show, which the callers then check.
        ShadowLooper.idleMainLooper();
    }

    // ------------------------------------------------------------------ paths

    @Test
    public void registerLogoutThenPasswordLogin_wrongPasswordGetsServerError() throws Exception {
        register("player01", "secret01");
        assertEquals("player01", users.get(0).userName);
        logout();

        // the saved account is filled in; a wrong password is the server's error
        LoginDialog login = openLoginPage();
        assertEquals("player01", login.getAccountText());
        tickAgreement(login);
        type(login, "mqaw_ed_password", "wrong0001");
        click(login, "mqaw_btn_login");
        // The server's message reaches failures, and the user count stays at the one login from
        // registration.
        await(() -> !failures.isEmpty());
        assertEquals("wrong account or password", failures.get(0));
        assertEquals(1, users.size());

        // Same page with the right password: the page is still usable after a failed attempt, and
        // success closes it.
        type(login, "mqaw_ed_password", "secret01");
        click(login, "mqaw_btn_login");
        await(() -> users.size() == 2);
        assertEquals("player01", users.get(1).userName);
        assertTrue(!login.isShowing());
    }

    @Test
    public void loginThroughTheSecondLoginManagerSavesTheAccount() throws Exception {
        // Logs in with the TAP_TAP type and a ThirdUserInfo without going through any dialog.
        LoginManager2.getInstance().login(game, "tapuser1", LoginTypeEnum.TAP_TAP, "",
                new ThirdUserInfo(16, "tapuser1", "Tap User", "tap-token", "", "", "", ""));
        // Polls until AccountStore holds a record under the current session key, and await returns
        // that record.
        AccountStore.AccountRecord saved = await(() -> new AccountStore(game).getRecord(SdkSession.getSessionKey(game)));
        assertEquals("tapuser1", saved.userName);
    }

    @Test
    public void loginThatMustPassACaptchaFirst() throws Exception {
        ApiServerStub.addAccount("player06", "secret06");
        // Makes the stub demand a captcha on the next login.
        ApiServerStub.askCaptcha();
        accountLogin("player06", "secret06");
        // the server's captcha opens in the SDK's web page, which the player passes
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The activity is peeked while polling so it is not consumed, and only then taken off the
        // queue.
        Intent page = shadowOf(game).getNextStartedActivity();
        // Builds and starts WebViewActivity from that intent, so its web view loads the URL passed
        // as EXTRA_URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra(WebViewActivity.EXTRA_URL), shadowOf(web.webView).getLastLoadedUrl());
        ((CaptchaJsBridge) shadowOf(web.webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME))
                .callback("{\"a\":true,\"b\":\"" + ApiServerStub.captchaToken() + "\"}");
        // Handing the captcha token back through the bridge finishes the web page, and the login
        // then goes on to succeed with no failure.
        assertTrue(web.isFinishing());
        await(() -> !users.isEmpty());
        assertEquals("player06", users.get(0).userName);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void loginTheServerMarksForRealNameEndsWithTheRealNameForm() throws Exception {
        ApiServerStub.addAccount("player07", "secret07");
        // Makes the stub require real-name verification on this login.
        ApiServerStub.askRealName();
        accountLogin("player07", "secret07");
        // the server's prompt leads to the form; the login completes once a valid id is sent
        MaterialDialog prompt = await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                ? (MaterialDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("请先完成实名认证", prompt.contentView.getText().toString());
        assertTrue(prompt.isShowing());
        // No user has been delivered yet; the login is held until the form is done.
        assertTrue(users.isEmpty());
        // Confirming the prompt opens RealNameDialog, which is the latest dialog once the looper
        // idles.
        prompt.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        RealNameDialog form = (RealNameDialog) ShadowDialog.getLatestDialog();
        form.realNameInput.setText("张三");
        form.idCodeInput.setText("110105199001010010");
        form.submitButton.performClick();
        // awaitLogin returns the user once the form has been submitted.
        assertEquals("player07", awaitLogin().userName);
    }

    @Test
    public void registerPageLinkOpensTheTermsOfService() throws Exception {
        // the game is the top activity, as MqawSdkApplication's activity tracking records it
        ActivityManager.getInstance().onActivityCreated(game, null);
        LoginDialog login = openLoginPage();
        click(login, "mqaw_txt_register_now");
        // The register link opens LoginManager's accountDialog, and the terms link sits on that
        // dialog.
        click(LoginManager.getInstance().accountDialog, "mqaw_txt_title_services");
        TermsDialog terms = null;
        // Keeps the last TermsDialog among all dialogs shown, since the latest dialog may be the
        // waiting dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            terms = shown instanceof TermsDialog ? (TermsDialog) shown : terms;
        }
        assertTrue(terms.isShowing());
        assertEquals(SdkBaseInfo.getUserAgreementUrl(game), shadowOf(terms.webView).getLastLoadedUrl());
        // the loaded page takes down its waiting dialog
        assertTrue(waitingDialogShows());
        // Progress 100 from the chrome client is what takes the waiting dialog down.
        shadowOf(terms.webView).getWebChromeClient().onProgressChanged(terms.webView, 100);
        ShadowLooper.idleMainLooper();
        assertTrue(!waitingDialogShows());
        assertTrue(terms.isShowing());
        click(terms, "mqaw_back");
        assertTrue(!terms.isShowing());
        // Undoes the tracking call made at the start, so the game is not left recorded as the top
        // activity for other tests.
        ActivityManager.getInstance().onActivityDestroyed(game);
    }

    /**
     * Shown dialogs stay in Robolectric's list after they close, hence the isShowing check on
     * each.
     */
    private static boolean waitingDialogShows() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof WaitingLoadDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void validatorStopsABadAccountBeforeAnyRequest() throws Exception {
        ApiServerStub.addAccount("player02", "secret02");
        LoginDialog login = openLoginPage();
        // with no saved account the page opens on phone login: the player picks account login
        click(login, "mqaw_account_login");
        tickAgreement(login);
        // Too short an account name fails the validator, so the page shows a toast and sends
        // nothing.
        type(login, "mqaw_ed_account", "p2");
        type(login, "mqaw_ed_password", "secret02");
        click(login, "mqaw_btn_login");
        // Idles long enough for any request that had been sent to be answered, so the empty lists
        // below mean none was sent.
        idleFor(1000);
        assertEquals(game.getString(R.string.mqaw_username_cons_error), toast());
        assertTrue(users.isEmpty() && failures.isEmpty());
        assertTrue(login.isShowing());

        // without the agreement ticked nothing is sent either
        ((CheckBox) view(login, "mqaw_login_agreement_check")).setChecked(false);
        // With the agreement unticked, even a valid account name is stopped with the agreement
        // toast.
        type(login, "mqaw_ed_account", "player02");
        click(login, "mqaw_btn_login");
        idleFor(1000);
        assertEquals(game.getString(R.string.mqaw_priavateagreement_tip), toast());
        assertTrue(users.isEmpty() && failures.isEmpty());
    }

    @Test
    public void phoneCodeLogin_wrongCodeIsRejected() throws Exception {
        LoginDialog login = openLoginPage();
        click(login, "mqaw_phone_login");
        tickAgreement(login);
        type(login, "mqaw_ed_phone", PHONE);
        String code = requestCode(view(login, "mqaw_btn_get_identifying_code"), PHONE);
        // Picks a code that is sure to differ from the one sent.
        type(login, "mqaw_ed_identifying_code", code.equals("000000") ? "111111" : "000000");
        click(login, "mqaw_btn_login");
        await(() -> !failures.isEmpty());
        assertEquals("wrong verification code", failures.get(0));

        // the code sent stays valid: typed right, it logs in
        type(login, "mqaw_ed_identifying_code", code);
        click(login, "mqaw_btn_login");
        await(() -> !users.isEmpty());
        assertEquals(PHONE, users.get(0).userName);
    }

    @Test
    public void findPasswordByPhoneCodeThenLogIn() throws Exception {
        // Logs the phone in once so that an account exists for it before its password is reset.
        loginWithPhoneCode(PHONE);
        await(() -> users.size() == 1);
        logout();

        LoginDialog login = openLoginPage();
        click(login, "mqaw_txt_find_password");
        // The find-password link replaces the login page with LoginManager's mobileDialog.
        Dialog find = LoginManager.getInstance().mobileDialog;
        assertTrue(find.isShowing() && !login.isShowing());
        type(find, "mqaw_ed_phone", PHONE);
        String code = requestCode(view(find, "mqaw_btn_get_identifying_code"), PHONE);
        type(find, "mqaw_ed_identifying_code", code);
        type(find, "mqaw_ed_password", "newpass01");
        click(find, "mqaw_btn_confirm");
        // Success is shown in a MaterialDialog, and confirming it returns to the login page.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        ShadowLooper.idleMainLooper();

        // back on the login page: the phone number logs in with the new password
        login = LoginManager.getInstance().loginDialog;
        // The current loginDialog is read again from LoginManager rather than reusing the earlier
        // reference.
        assertTrue(login.isShowing());
        tickAgreement(login);
        // The phone number is accepted as an account name in account login.
        type(login, "mqaw_ed_account", PHONE);
        type(login, "mqaw_ed_password", "newpass01");
        click(login, "mqaw_btn_login");
        await(() -> users.size() == 2);
        assertEquals(PHONE, users.get(1).userName);
    }

    @Test
    public void emailCodeLoginOutsideTheInlandRegion() throws Exception {
        AppConstants.region = Region.HONG_KONG;
        // In this region login starts on the quick login dialog, and its account item opens the
        // full page.
        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        Dialog quick = LoginManager.getInstance().quickLoginDialog;
        assertTrue(quick.isShowing());
        click(quick, "mqaw_login_account_layout");
        LoginDialog login = LoginManager.getInstance().loginDialog;
        assertTrue(login.isShowing());
        // Email login has its own fields and get-code button, and this path succeeds without the
        // agreement being ticked.
        click(login, "mqaw_email_login");
        type(login, "mqaw_login_ed_email", "player@mail.com");
        String code = requestCode(view(login, "mqaw_email_btn_get_identifying_code"), "player@mail.com");
        type(login, "mqaw_ed_email_identifying_code", code);
        click(login, "mqaw_btn_login");
        await(() -> !users.isEmpty());
        assertEquals("player@mail.com", users.get(0).userName);
    }

    @Test
    public void guestOneKeyGameShowsTheAccountToSave() throws Exception {
        LoginDialog login = openLoginPage();
        tickAgreement(login);
        // The guest button is visible on a fresh page.
        assertEquals(View.VISIBLE, view(login, "mqaw_try_play").getVisibility());
        click(login, "mqaw_try_play");
        // A tips dialog comes first; confirming it shows the generated guest account before any
        // login is reported.
        await(() -> ShadowDialog.getLatestDialog() instanceof AccountLoginTipsDialog);
        click(ShadowDialog.getLatestDialog(), "mqaw_btn_sure");
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof AccountSaveDialog);
        String guest = ((TextView) view(save, "mqaw_show_username")).getText().toString();
        assertTrue(guest.startsWith("guest"));
        assertTrue(users.isEmpty());
        // Only entering the game delivers the guest user to the listener.
        click(save, "mqaw_enter_game");
        await(() -> !users.isEmpty());
        assertEquals(guest, users.get(0).userName);
    }

    @Test
    public void quickLoginLogsTheSavedAccountInWithoutThePage() throws Exception {
        register("player03", "secret03");
        // the next start of the game
        startAgainWithTheSavedAccount();
        Dialog auto = LoginManager.getInstance().autoLoginDialog;
        assertTrue(auto.isShowing());
        LoginDialog page = LoginManager.getInstance().loginDialog;
        // On restart the saved account goes through autoLoginDialog, and the login page is never
        // shown.
        assertTrue(page == null || !page.isShowing());
        // Idles past the count-down so the auto login fires.
        idleFor(4000);
        await(() -> !users.isEmpty());
        assertEquals("player03", users.get(0).userName);
    }

    @Test
    public void autoLoginOfASavedPhoneAccount() throws Exception {
        loginWithPhoneCode(PHONE);
        await(() -> users.size() == 1);
        // the next start of the game: the phone account saved by the code login logs in again
        startAgainWithTheSavedAccount();
        assertTrue(LoginManager.getInstance().autoLoginDialog.isShowing());
        idleFor(4000);
        assertEquals(PHONE, awaitLogin().userName);
    }

    @Test
    public void switchingAccountStopsTheAutoLoginAndOpensThePage() throws Exception {
        register("player05", "secret05");
        startAgainWithTheSavedAccount();
        Dialog auto = LoginManager.getInstance().autoLoginDialog;
        // within the three seconds of the count-down
        view(auto, "mqaw_switch_account").performClick();
        // Idling past the count-down shows that nothing logs in once the player has switched.
        idleFor(4000);
        assertTrue(!auto.isShowing() && LoginManager.getInstance().loginDialog.isShowing());
        assertTrue(users.isEmpty());
    }

    @Test
    public void noticesAfterLoginShowOneAfterTheOtherOnce() throws Exception {
        register("player04", "secret04");
        // Notices arrive as NoticeDialogs after the registration login.
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        NoticeDialog first = (NoticeDialog) ShadowDialog.getLatestDialog();
        // the higher priority first
        assertTrue(first.messageView.getText().toString().startsWith("New event"));
        // Confirming one notice brings up the next one as a new dialog.
        first.getEnsureButton().performClick();
        ShadowLooper.idleMainLooper();
        NoticeDialog second = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing() && second.messageView.getText().toString().startsWith("Welcome"));
        second.getEnsureButton().performClick();

        // shown as often as it may be (once), a notice stays away at the next login
        NoticeInfo again = new NoticeInfo();
        // A new NoticeInfo whose message begins with Welcome, like the second notice, handed
        // straight to PostLoginHandler.
        again.fromJson(new JSONObject("{\"a\":\"Welcome\",\"b\":\"x\",\"e\":1,\"h\":1,\"i\":1700000000000}"));
        PostLoginHandler.getInstance().showNotices(game, new ArrayList<>(Collections.singletonList(again)));
        // No new dialog appears: the latest one is still the second notice.
        assertSame(second, ShadowDialog.getLatestDialog());
    }
}
