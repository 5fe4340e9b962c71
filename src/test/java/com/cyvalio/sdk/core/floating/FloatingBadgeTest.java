package com.cyvalio.sdk.core.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvalio.sdk.SdkTestSupport;
import com.cyvalio.sdk.core.channel.ActivityLifecycleProxy;
import com.cyvalio.sdk.core.floatview.FloatManager;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The floating badge as a game meets it: a player logs in through the SDK's login page, the badge
 * comes up, is dragged, snaps to the edge, half-hides when idle, opens the user center on a tap and
 * goes with closeFloat or logout. Screen 320x470 px, badge 48 px.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingBadgeTest extends SdkTestSupport {

    /** A new player registers on the SDK's login page, which logs them in. */
    private void logIn() throws Exception {
        register("floater1", "secret01");
        idleFor(100);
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

        logout();
        assertFalse(badge.isAttachedToWindow());
        new ActivityLifecycleProxy().onResume(game);
        ShadowLooper.idleMainLooper();
        assertEquals(null, FloatManager.get(game).badgeView);
    }

    @Test
    public void closeFloatFromAGameThreadTakesTheBadgeDown() throws Exception {
        logIn();
        FloatingBadgeView badge = FloatManager.get(game).badgeView;
        Thread gameThread = new Thread(() -> sdk.closeFloat(game));
        gameThread.start();
        gameThread.join();
        ShadowLooper.idleMainLooper();
        assertFalse(badge.isAttachedToWindow());
    }
}
