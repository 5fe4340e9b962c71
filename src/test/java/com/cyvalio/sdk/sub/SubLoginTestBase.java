package com.cyvalio.sdk.sub;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.SdkLoginManager;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A game's start for the sub-channel login tests: the API server stand-in, SdkManager.init, a
 * LoginListener, and the login page opened as a game opens it.
 */
public abstract class SubLoginTestBase {
    protected Activity game;
    protected SdkManager sdk;
    protected final List<UserInfo> users = new ArrayList<>();
    protected final List<String> failures = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        ApiServerStub.start();
        ApiServerStub.reset();
        ApiUrls.customBaseUrl = ApiServerStub.baseUrl();
        ApiRequester.instance = null;
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        LoginManager.autoLoginAllowed = true;
        LoginDialog.defaultLoginType = LoginDialog.currentLoginType = LoginTypeEnum.SDK;
        DialogManager.instance = null;
        SdkLoginManager.instance = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkManager.getInstance();
        beforeInit();
        final boolean[] inited = {false};
        sdk.init(game, new InitSdkListener() {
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
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                users.add(userInfo);
            }

            @Override
            public void onFailed(String message) {
                failures.add(message);
            }
        });
    }

    /** The player leaves the game, so work the login left running (its notices) ends with it. */
    @After
    public void leaveGame() {
        game.finish();
    }

    /** Runs before the game inits the SDK, e.g. to give the device a SIM. */
    protected void beforeInit() {
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** Opens the login page as a game does, past the first-time permission notice. */
    protected LoginDialog openLoginPage() {
        return openLoginPage(true);
    }

    protected LoginDialog openLoginPage(boolean stillShowing) {
        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof MaterialDialog && latest.isShowing()) {
            ((MaterialDialog) latest).positiveButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        LoginDialog dialog = LoginManager.getInstance().loginDialog;
        assertTrue(!stillShowing || dialog.isShowing());
        return dialog;
    }

    /** Ticks the agreement and presses a button of the login page. */
    protected void press(LoginDialog dialog, String id) {
        ((CheckBox) view(dialog, "mqaw_login_agreement_check")).setChecked(true);
        // the SDK's click guards count in wall time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View button = view(dialog, id);
        assertTrue(id + " shown", button.getVisibility() == View.VISIBLE);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected View view(Dialog dialog, String id) {
        View view = dialog.findViewById(ResUtil.getId(game, id));
        assertNotNull(id, view);
        return view;
    }
}
