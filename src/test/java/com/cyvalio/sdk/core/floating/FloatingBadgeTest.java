package com.cyvalio.sdk.core.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import apiserver.ApiServerStub;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.channel.ActivityLifecycleProxy;
import com.cyvalio.sdk.core.config.ApiUrls;
import com.cyvalio.sdk.core.floatview.FloatManager;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The floating badge as a game meets it: a player logs in through the SDK's login page, the badge
 * comes up, is dragged, snaps to the edge, half-hides when idle, opens the user center on a tap and
 * goes with closeFloat or logout. Screen 320x470 px, badge 48 px.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBadgeTest {
    private Activity game;
    private SdkManager sdk;
    private UserInfo user;
    private boolean loggedOut;

    @Before
    public void setUp() throws Exception {
        ApiServerStub.start();
        ApiServerStub.reset();
        ApiUrls.customBaseUrl = ApiServerStub.baseUrl();
        ApiRequester.instance = null;
        LoginManager.instance = null;
        LoginManager.firstLoginPending = true;
        DialogManager.instance = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkManager.getInstance();
        final boolean[] inited = {false};
        sdk.init(game, new InitSdkListener() {
            public void onSuccess() { inited[0] = true; }
            public void onFailed(String error) { fail(error); }
        });
        waitFor(() -> inited[0]);
        sdk.setLoginListener(new LoginListener() {
            public void onSuccess(UserInfo userInfo) { user = userInfo; }
            public void onFailed(String message) { fail(message); }
        });
        sdk.setLogoutListener(new LogoutListener() {
            public void onSuccess() { loggedOut = true; }
            public void onFailed(String message) { fail(message); }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("condition not met in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A new player registers on the SDK's login page, which logs them in. */
    private void logIn() throws Exception {
        sdk.login(game, true);
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof MaterialDialog && latest.isShowing()) {
            ((MaterialDialog) latest).positiveButton.performClick();
            ShadowLooper.idleMainLooper();
        }
        click(LoginManager.getInstance().loginDialog, "mqaw_txt_register_now");
        Dialog register = LoginManager.getInstance().accountDialog;
        ((MqawEditText) register.findViewById(ResUtil.getId(game, "mqaw_register_username"))).setText("floater1");
        ((MqawEditText) register.findViewById(ResUtil.getId(game, "mqaw_register_password"))).setText("secret01");
        ((CheckBox) register.findViewById(ResUtil.getId(game, "mqaw_regist_agreement_check"))).setChecked(true);
        click(register, "mqaw_register");
        waitFor(() -> user != null);
        idleFor(100);
    }

    private void click(Dialog dialog, String id) {
        // a player's pause between taps gets past the SDK's double-tap guard
        idleFor(3000);
        LoginManager.getInstance().lastClickTime = 0;
        dialog.findViewById(ResUtil.getId(game, id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A finger put down at one point and lifted at another: after resting there, or at once (a
     * fling).
     */
    private static void drag(FloatingBadgeView badge, int fromX, int fromY, int toX, int toY, boolean rest) {
        long t = SystemClock.uptimeMillis();
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        long up = t + 50;
        if (rest) {
            badge.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, toX, toY, 0));
            up = t + 600;
        }
        badge.dispatchTouchEvent(MotionEvent.obtain(t, up, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void badgeAfterLoginDragsSnapsHidesOpensUserCenterAndCloseFloatRemovesIt() throws Exception {
        logIn();
        FloatingBadgeView badge = FloatManager.get(game).badgeView;
        assertNotNull(badge);
        assertTrue(badge.attached && badge.isAttachedToWindow());
        // LEFT_CENTER: the left edge, centred on the 470 px screen
        assertEquals(0, badge.layoutParams.x);
        assertEquals(470 / 2 - 48 / 2, badge.layoutParams.y);

        // dropped right of the middle, it slides to the right edge and keeps its height
        drag(badge, 10, 200, 200, 260, true);
        idleFor(400);
        assertEquals(320 - 48, badge.layoutParams.x);
        assertEquals(211 + 60, badge.layoutParams.y);
        assertFalse(badge.hidden);

        // 3 s untouched: it slides 3/5 past the edge and dims
        idleFor(3100);
        assertTrue(badge.hidden);
        assertEquals(320 - 48 * 2 / 5, badge.layoutParams.x);
        assertEquals(0.3f, badge.iconView.getAlpha(), 0.001f);

        // a tap brings it back and opens the user center
        drag(badge, 5, 5, 5, 5, true);
        idleFor(400);
        assertFalse(badge.hidden);
        assertEquals(320 - 48, badge.layoutParams.x);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.class.getName(), opened.getComponent().getClassName());

        // flung left past the middle, it hides at the left edge, 2/5 showing; no tap, no user center
        drag(badge, 20, 20, -150, 20, false);
        idleFor(400);
        assertTrue(badge.hidden);
        assertEquals(-(48 * 3 / 5), badge.layoutParams.x);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        sdk.closeFloat(game);
        ShadowLooper.idleMainLooper();
        assertFalse(badge.isAttachedToWindow());
        // the game's next resume does not bring a closed badge back
        new ActivityLifecycleProxy().onResume(game);
        ShadowLooper.idleMainLooper();
        assertFalse(badge.isAttachedToWindow());
    }

    @Test
    public void pauseTakesTheBadgeDownResumePutsItBackLogoutDropsIt() throws Exception {
        new ActivityLifecycleProxy().onResume(game);
        ShadowLooper.idleMainLooper();
        assertEquals(null, FloatManager.get(game).badgeView);

        logIn();
        FloatingBadgeView badge = FloatManager.get(game).badgeView;
        new ActivityLifecycleProxy().onPause(game);
        ShadowLooper.idleMainLooper();
        assertFalse(badge.isAttachedToWindow());
        new ActivityLifecycleProxy().onResume(game);
        ShadowLooper.idleMainLooper();
        assertSame(badge, FloatManager.get(game).badgeView);
        assertTrue(badge.isAttachedToWindow());

        sdk.logout(game);
        waitFor(() -> loggedOut);
        assertFalse(badge.isAttachedToWindow());
        new ActivityLifecycleProxy().onResume(game);
        ShadowLooper.idleMainLooper();
        assertEquals(null, FloatManager.get(game).badgeView);
    }
}
