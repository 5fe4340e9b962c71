/*
 * A window-level floating badge: a FrameLayout holding an icon, a red dot and a count label,
 * placed by editing the x and y of its WindowManager.LayoutParams. Touches go through onTouchEvent
 * into drag start, move and release. A release either saves the position (tap), brings a parked
 * view back in, or snaps it to the nearer side, animated by EdgeSnapper, which reports back
 * through onScrollChanged and onScrollFinished. After an idle delay, autoHider parks the view
 * partly off-screen. Screen size, edge margin and the last position live in the shared
 * FloatManager. On Android 11+ the context must be an Activity, because notch detection casts it.
 */
package com.cyvalio.sdk.core.floating;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.DimensionUtil;
import com.cyvalio.sdk.core.motion.DelayedRunner;
import com.cyvalio.sdk.core.motion.EdgeSnapper;
import com.cyvalio.sdk.core.motion.ScrollListener;
import com.cyvalio.sdk.core.support.VelocityHelper;
import com.cyvalio.sdk.core.support.ViewStyler;
import com.cyvalio.sdk.core.floatview.FloatManager;
import com.cyvalio.sdk.core.window.LayoutParamsFactory;

public class FloatingBadgeView extends FrameLayout implements ScrollListener {
    /**
     * Values written to notchType by detectNotch.
     */
    public static final int NOTCH_LEFT = 1;
    public static final int NOTCH_TOP = 2;
    public static final int NOTCH_NONE = 0;

    public BadgeConfig config;
    public FloatManager screenState;
    public WindowManager windowManager;
    /**
     * Sole record of the view's window position; every move edits x and y here and pushes them
     * with updateViewLayout only while windowManager is non-null, which holds between addToWindow
     * and a removal.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * needsMeasure stays true until the first measure with a nonzero height applies the configured
     * gravity; hidden means parked partly off-screen; enabled is copied from config.draggable and
     * gates auto-hide; needsLayout forces a re-snap on the next measure.
     */
    public boolean needsMeasure = true, attached = false, hidden = false, enabled = true, needsLayout = false;
    public boolean isReady, isTap;
    /**
     * down* hold the press point for the total-distance slop test, last* the previous event for
     * per-event deltas.
     */
    public int touchSlop, downRawX, downRawY, lastRawX, lastRawY, size;
    /**
     * The x where the view was last parked; onMeasure compares the current x to it to notice that
     * something else moved a hidden view.
     */
    public int snapTargetX = -1;

    public TextView countView;
    public View dotView;
    public ImageView iconView;
    public EdgeSnapper edgeSnapper;
    public VelocityHelper velocityTracker;
    /**
     * Sampled on release for fling direction in snapToEdge, then zeroed so later non-touch snaps
     * see no fling.
     */
    public int velocityX = 0, velocityY = 0;

    public boolean hasBadge = false;
    /**
     * Kept while dot mode is on, so turning dot mode off can bring the count back.
     */
    public int badgeNumber = 0;

    /**
     * Positive when it comes from SafeInsetLeft under ROTATION_90, negative from SafeInsetRight
     * under ROTATION_270, otherwise 0.
     */
    public int notchOffset = 0;
    public int notchType = NOTCH_NONE;

    /**
     * Runs after the delay set by scheduleAutoHide; passing hidden (now true) as toInside forces
     * snapToEdge to park without animation, and the resulting x becomes the parked reference.
     */
    public DelayedRunner autoHider = new DelayedRunner() {
        @Override
        public void run() {
            if (enabled && !hidden && attached) {
                hidden = true;
                snapToEdge(false, hidden);
                snapTargetX = layoutParams.x;
            }
        }
    };

    /**
     * config must be non-null, since initViews reads its icon and size straight away.
     */
    public FloatingBadgeView(Context context, FloatManager screenState, BadgeConfig config) {
        super(context);
        this.screenState = screenState;
        this.config = config;
        isReady = true;
        initViews(context);
    }

    /**
     * Children are added icon first, so the dot and count, added later, draw above it in
     * FrameLayout order; layout params are created here before any positioning call can use them.
     */
    public final void initViews(final Context context) {
        iconView = new ImageView(context);

        Drawable iconDrawable = config.icon;
        size = config.size;
        ViewStyler.apply(iconView, iconDrawable);

        addView(iconView, new ViewGroup.LayoutParams(size, size));

        initLayoutParams(context);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSnapper = new EdgeSnapper(this);
        velocityTracker = new VelocityHelper(context);

        dotView = new RedDotView(context);
        FrameLayout.LayoutParams dotLayoutParams = new FrameLayout.LayoutParams(
                DimensionUtil.dip2px(context, 10.0F), DimensionUtil.dip2px(context, 10.0F));
        dotLayoutParams.gravity = Gravity.TOP | Gravity.START;
        dotLayoutParams.topMargin = DimensionUtil.dip2px(context, 2.0F);
        dotLayoutParams.rightMargin = DimensionUtil.dip2px(context, 2.0F);
        dotView.setLayoutParams(dotLayoutParams);
        dotView.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_red_dot_bg"));
        dotView.setVisibility(View.GONE);
        addView(dotView);

        countView = new TextView(context);
        FrameLayout.LayoutParams countLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countLayoutParams.gravity = Gravity.TOP | Gravity.START;
        countLayoutParams.topMargin = DimensionUtil.dip2px(context, 0.0F);
        countLayoutParams.rightMargin = DimensionUtil.dip2px(context, 0.0F);
        countView.setLayoutParams(countLayoutParams);
        countView.setTextColor(Color.WHITE);
        // TextView.setTextSize(float) takes scaled pixels, so this follows the user's font scale.
        countView.setTextSize(10);
        countView.setGravity(Gravity.CENTER);
        countView.setPadding(
                DimensionUtil.dip2px(context, 3.0F), DimensionUtil.dip2px(context, 1.0F),
                DimensionUtil.dip2px(context, 3.0F), DimensionUtil.dip2px(context, 1.0F));
        // Keeps one-digit counts at least 16dp wide.
        countView.setMinWidth(DimensionUtil.dip2px(context, 16.0F));
        countView.setBackgroundResource(ResUtil.getDrawableId(context, "mqaw_badge_bg"));
        countView.setVisibility(View.GONE);
        addView(countView);

        dotView.setAlpha(1f);
        countView.setAlpha(1f);

        // At construction getWidth() is 0, which the right-side branch does not use.
        setBadgeSide(false);

        // 检测刘海屏
        detectNotch(context);
        // 更新刘海偏移（Android 11+）
        updateNotchOffset();
    }

    /**
     * 刘海屏类型检测。
     * Android 11+ 通过 WindowInsets 回调检测；
     * 低版本读取厂商系统属性。
     */
    public final void detectNotch(final Context context) {
        // Installs a listener on the decor view instead of reading insets now; notchType only
        // changes when a dispatch carries a cutout and stays as before otherwise. Passing the
        // insets on to v.onApplyWindowInsets keeps the decor view's default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+: 在 insets 分发时根据 DisplayCutout 判断刘海方向
            ((Activity) context).getWindow().getDecorView()
                    .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            DisplayCutout cutout = insets.getDisplayCutout();
                            if (cutout != null) {
                                int left = cutout.getSafeInsetLeft();
                                int top = cutout.getSafeInsetTop();
                                if (left > 0 && top == 0) {
                                    notchType = NOTCH_LEFT;
                                } else if (left == 0 && top > 0) {
                                    notchType = NOTCH_TOP;
                                } else {
                                    notchType = NOTCH_NONE;
                                }
                            }
                            return v.onApplyWindowInsets(insets);
                        }
                    });
        } else {
            // Android 10 及以下: 回退到系统属性方案
            try {
                // Any reflection failure leaves notchType unchanged, as does any value other than
                // "1".
                String notchScreen = (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class)
                        .invoke(null, "ro.vendor.notch_screen");
                if ("1".equals(notchScreen)) {
                    notchType = NOTCH_TOP;
                }
            } catch (Exception ignored) {
            }
        }
    }

    // ====== 刘海屏检测（Android 11+）======

    /**
     * 横屏且设备旋转角为 ROTATION_90 时返回 true。
     */
    public final boolean isNotchLandscape() {
        // 竖屏时直接返回 false
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        // Landscape at ROTATION_270 returns false.
        return getDeviceRotation() == Surface.ROTATION_90;
    }

    /**
     * 检测当前设备旋转角度。
     * 返回值：Surface.ROTATION_0(0°) / ROTATION_90(90°) / ROTATION_180(180°) / ROTATION_270(270°)
     */
    private int getDeviceRotation() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // A missing WindowManager is treated as the natural orientation.
        return wm != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
    }

    /**
     * 获取手势导航区域高度估算（反射 → 默认值兜底）。
     */
    private int getGestureAreaEstimate() {
        // Any failure here, including a missing class or field, falls to the estimate; for example
        // a display 1080 px wide gets 20dp, one 720 px wide gets 15dp.
        try {
            Class<?> policies = Class.forName("android.view.WindowManagerPolicyConstants");
            return (Integer) policies.getDeclaredField("config_navBarInteractionHeight").get(null);
        } catch (Exception e) {
            // 宽屏返回较大的估算值
            if (getResources().getDisplayMetrics().widthPixels > 1000)
                return DimensionUtil.dip2px(getContext(), 20.0F);
            return DimensionUtil.dip2px(getContext(), 15.0F);
        }
    }

    /**
     * 获取 Activity 的 WindowInsets，优先用 ViewCompat，
     * 否则用 OnApplyWindowInsetsListener 主动触发回调捕获；
     * 仍取不到时在 API 29+ 返回兜底 insets，否则返回 null。
     */
    public final WindowInsets resolveWindowInsets() {
        // Throws ClassCastException if the view was not created with an Activity context.
        View decorView = ((Activity) getContext()).getWindow().getDecorView();

        // 优先使用 ViewCompat 获取根视图 insets
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
        if (insets != null) {
            return insets.toWindowInsets();
        }

        // 降级方案：先注册监听，再 requestApplyInsets() 主动触发，尝试同步捕获 insets
        final WindowInsets[] captured = new WindowInsets[1];
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets i) {
                captured[0] = i;
                decorView.setOnApplyWindowInsetsListener(null);
                return v.onApplyWindowInsets(i);
            }
        });
        decorView.requestApplyInsets();

        // Non-null only if the listener ran synchronously inside requestApplyInsets; otherwise the
        // later fallbacks decide.
        WindowInsets result = captured[0];
        if (result != null) {
            return result;
        }

        // 已附加到窗口时，轮询检查根视图 insets（最多重试 3 次）
        if (isAttachedToWindow()) {
            final Handler handler = new Handler(Looper.getMainLooper());
            final int[] attempts = {0};
            // The first check runs after 50 ms, then at most three more 100 ms apart, so at most
            // four checks within about 350 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowInsets real = getRootWindowInsets();
                    if (real != null) {
                        // 已拿到 insets，停止轮询
                        return;
                    }
                    if (attempts[0] < 3) {
                        attempts[0]++;
                        handler.postDelayed(this, 100);
                    }
                }
            }, 50);
        }

        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRectSize(new Rect());

        // Because the empty cutout has zero safe insets, updateNotchOffset computes notchOffset 0
        // from this fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 兜底：空刘海框 + 右侧估算手势区
            android.view.DisplayCutout emptyCutout = new android.view.DisplayCutout(
                    new android.graphics.Rect(0, 0, 0, 0), new java.util.ArrayList<android.graphics.Rect>());
            return new WindowInsets.Builder()
                    .setDisplayCutout(emptyCutout)
                    .setSystemGestureInsets(Insets.of(0, 0, getGestureAreaEstimate(), 0))
                    .build();
        }

        return null;
    }

    public final void initLayoutParams(Context context) {
        layoutParams = LayoutParamsFactory.create(context);
    }

    // ====== 刘海屏偏移（Android 11+）======

    /**
     * 根据 DisplayCutout 与设备旋转角更新横屏下的刘海偏移。
     * 仅在 targetSdk 与系统版本均不低于 35 时设置非零偏移。
     */
    public final void updateNotchOffset() {
        // Android 11 以下不更新
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }

        WindowInsets insets = resolveWindowInsets();
        // A null result leaves notchOffset at its previous value rather than zeroing it.
        if (insets == null) return;

        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            notchOffset = 0;
            return;
        }

        int rotation = getDeviceRotation();

        // targetSdk 低于 35 时不偏移
        if (getTargetSdkVersion(getContext()) < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            notchOffset = 0;
            return;
        }
        // 系统版本低于 35 时不偏移
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            notchOffset = 0;
            return;
        }

        // 仅在横屏时设置偏移
        // ROTATION_270 取 SafeInsetRight（负值）
        // ROTATION_90 取 SafeInsetLeft
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_270) {
                // Example: landscape at ROTATION_270 with SafeInsetRight 80 gives notchOffset -80.
                notchOffset = -cutout.getSafeInsetRight();
            } else if (rotation == Surface.ROTATION_90) {
                notchOffset = cutout.getSafeInsetLeft();
            } else {
                // 横屏但旋转角为 0/2
                notchOffset = 0;
            }
        } else {
            notchOffset = 0;
        }
    }

    // ====== 核心方法 ======

    public void addToWindow(WindowManager windowManager) {
        // The manager is stored even if addView fails, so later setPosition calls still target it.
        this.windowManager = windowManager;
        // Only the first successful call adds the view. attached becomes true only when addView
        // succeeds, so a later call tries again after a failure.
        if (!attached) {
            try {
                windowManager.addView(this, layoutParams);
                attached = true;
            } catch (Exception e) {
                Logger.e("windowManager.addView", e.getMessage());
            }
        }
    }

    /**
     * Does nothing unless attached; removal exceptions propagate to the caller. Clearing hidden
     * lets a later attach start visible, and the field is cleared first so moves stop reaching the
     * window.
     */
    public void removeFromWindow(WindowManager windowManager) {
        this.windowManager = null;
        if (attached) {
            cancelAutoHide();
            if (getContext() instanceof Activity) windowManager.removeViewImmediate(this);
            else windowManager.removeView(this);
            attached = false;
            hidden = false;
        }
    }

    /**
     * Unlike removeFromWindow it skips the attached check, logs removal failures instead of
     * throwing, and resets the flags in every case.
     */
    public void removeFromWindowSafely(WindowManager windowManager) {
        this.windowManager = null;
        cancelAutoHide();
        if (getContext() instanceof Activity) {
            try {
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                Logger.e("windowManager.removeViewImmediate", e.getMessage());
            }
        } else {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                Logger.e("windowManager.removeView", e.getMessage());
            }
        }
        attached = false;
        hidden = false;
    }

    public int getSize() { return size; }

    public void setPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (windowManager != null) windowManager.updateViewLayout(this, layoutParams);
    }

    public final void moveTo(int x, int y) {
        // Adding the difference leaves x and y equal to the arguments, the same end state as
        // setPosition.
        layoutParams.x += (x - layoutParams.x);
        layoutParams.y += (y - layoutParams.y);
        if (windowManager != null) windowManager.updateViewLayout(this, layoutParams);
    }

    public final void moveBy(int byX, int byY, boolean toInside) {
        layoutParams.x += byX;
        layoutParams.y += byY;

        int screenWidth = screenState.screenWidth, screenHeight = screenState.screenHeight;
        int viewWidth = getWidth(), viewHeight = getHeight();

        if (toInside) {
            // A parked view dims only the icon to 30 percent; the dot and count are reset to full
            // opacity below.
            iconView.setAlpha(0.3f);
        } else {
            iconView.setAlpha(1f);
        }

        if (windowManager != null) {
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (IllegalArgumentException e) {
                // 防止崩溃
            }
        }
        dotView.setAlpha(1f);
        countView.setAlpha(1f);
    }

    @Override
    public void onScrollChanged(int oldX, int oldY, int newX, int newY) {
        // EdgeSnapper reports per-step positions; forwarding the delta with toInside false keeps
        // the icon fully opaque during animated snaps.
        moveBy(newX - oldX, newY - oldY, false);
    }

    @Override
    public void onScrollFinished() { scheduleAutoHide(); }

    // ====== 触摸事件 ======

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The unmasked action is compared, so only these four action codes are routed; every event
        // still goes to the velocity helper before dispatch.
        int action = event.getAction(), rawX = (int) event.getRawX(), rawY = (int) event.getRawY();
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: onDragStart(rawX, rawY); break;
            case MotionEvent.ACTION_MOVE: onDragMove(rawX, rawY); break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: onDragRelease(); break;
        }
        return super.onTouchEvent(event);
    }

    public final void onDragStart(int rawX, int rawY) {
        downRawX = lastRawX = rawX;
        downRawY = lastRawY = rawY;
        isTap = true;
        // Stops a pending auto-hide so the view is not parked mid-drag.
        cancelAutoHide();
    }

    public final void onDragMove(int rawX, int rawY) {
        int dx = rawX - downRawX, dy = rawY - downRawY;
        int ddx = rawX - lastRawX, ddy = rawY - lastRawY;
        // Once the total distance passes slop, isTap stays false until the next press. Example
        // with slop 8: down at 100, move to 105 (still a tap, nothing moves), move to 110 (drag
        // starts and moves only 5, the latest step).
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) isTap = false;
        lastRawX = rawX;
        lastRawY = rawY;
        if (!isTap) moveBy(ddx, ddy, false);
    }

    public final void onDragRelease() {
        // Velocities are read before recycle; hidden is checked first, so even a tap on a parked
        // view brings it back instead of saving.
        velocityX = (int) velocityTracker.getVelocityX();
        velocityY = (int) velocityTracker.getVelocityY();
        velocityTracker.recycle();
        if (hidden) restoreFromEdge();
        else if (isTap) persistPosition();
        else snapToEdge(true, false);
        velocityX = velocityY = 0;
    }

    public final void restoreFromEdge() {
        int screenWidth = screenState.screenWidth;
        int viewWidth = getWidth();
        // Example: screen 1080, view 120 gives threshold 480; a parked view with x at or above 480
        // returns to the right side.
        int mw = viewWidth / 2, threshold = screenWidth / 2 - mw;
        int offset = notchOffset;

        int targetX;
        // 横屏靠右时预留刘海偏移（无正偏移时用 edgeMargin*2）
        // 竖屏直接贴左/右边缘
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (layoutParams.x >= threshold) {
                // A negative notchOffset (ROTATION_270) also uses edgeMargin*2; e.g. screen 2400,
                // view 120, margin 10 gives x 2260.
                int anchorOffset = offset > 0 ? offset : screenState.getEdgeMargin() * 2;
                targetX = screenWidth - viewWidth - anchorOffset;
            } else {
                targetX = 0;
            }
        } else {
            if (layoutParams.x >= threshold) {
                targetX = screenWidth - viewWidth;
            } else {
                targetX = 0;
            }
        }

        // hidden is cleared before the move so onMeasure's displacement check does not fire on the
        // way back.
        hidden = false;
        moveToX(true, targetX, false);
    }

    // ====== 数字显示 ======

    public void setBadgeNumber(int number) {
        badgeNumber = number;
        // hasBadge becomes true even for zero or negative numbers, while both indicators are
        // hidden.
        hasBadge = true;
        if (number <= 0) {
            dotView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.GONE);
            updateBadgeText();
        }
    }

    // ====== 红点显示 ======

    public void setDotMode(boolean isDot) {
        hasBadge = isDot;
        // Dot mode hides the count; turning it off shows the count again only when a positive
        // number is stored.
        if (isDot) {
            dotView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.GONE);
            if (badgeNumber > 0) updateBadgeText();
        }
    }

    public void resetBadge() {
        badgeNumber = 0;
        hasBadge = false;
        dotView.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
    }

    /**
     * 标记需要重新定位，并请求重新布局。
     */
    public void refreshLayout() {
        // On the next onMeasure this re-snaps without animation, or applies gravity if the first
        // measure is still pending.
        needsLayout = true;
        requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        needsLayout = true;
        // Screen state is refreshed first so the widths read below and in snapToEdge are current;
        // needsLayout also makes the next measure snap again with them.
        screenState.updateConfiguration(newConfig);
        // 检测刘海类型
        detectNotch(getContext());
        // 更新刘海偏移（Android 11+）
        updateNotchOffset();
        // 横屏：贴右侧并垂直居中
        if (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hidden = false;
            int screenW = screenState.screenWidth, screenH = screenState.screenHeight;
            // Example: screen 2400, view 120, edge margin 10 pins x at 2260, vertically centred.
            int rightEdge = screenW - getWidth() - screenState.getEdgeMargin() * 2;
            layoutParams.x = rightEdge;
            layoutParams.y = screenH / 2 - getHeight() / 2;
            if (windowManager != null) windowManager.updateViewLayout(this, layoutParams);
            }
            // 竖屏：吸附到边缘
            else {
                // toInside false with zero velocity parks the view only if its x is already past
                // an edge.
                snapToEdge(false, false);
            }
        // Restarts the countdown after either placement.
        scheduleAutoHide();
    }

    /**
     * Only the dot moves; the count keeps its top-start place. snapToEdge passes true when the
     * view sits on the left, moving the dot to the on-screen right corner: view 120 px, dot 30 px
     * and 2dp = 6 px give leftMargin 84. Widths are 0 before the first layout.
     */
    public final void setBadgeSide(boolean isLeft) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dotView.getLayoutParams();
        lp.gravity = Gravity.TOP;
        if (isLeft) {
            lp.rightMargin = 0;
            lp.leftMargin = getWidth() - dotView.getWidth() - DimensionUtil.dip2px(getContext(), 2.0F);
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = DimensionUtil.dip2px(getContext(), 2.0F);
        }
        dotView.setLayoutParams(lp);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs the full configuration handling each time the window becomes visible, so the badge
        // is re-placed on return.
        if (visibility == View.VISIBLE) {
            Configuration configuration = getResources().getConfiguration();
            onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Mirrors the position into shared state without saving it; persistPosition also calls
        // savePosition.
        screenState.lastX = layoutParams.x;
        screenState.lastY = layoutParams.y;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight(), width = getMeasuredWidth(), x = layoutParams.x;

        // A hidden view whose x no longer matches where it was parked, with no animation running,
        // was moved by something else, so it is treated as visible again and the countdown
        // restarts.
        if (hidden && x != snapTargetX && !edgeSnapper.isRunning()) { hidden = false; scheduleAutoHide(); }

        // Dropping a pending re-snap while an animation runs keeps the two from fighting over
        // layoutParams.
        if(edgeSnapper.isRunning())
        {
            needsLayout = false;
        }

        // Reads as (height != 0 && needsMeasure) || needsLayout: the first sized measure applies
        // gravity, any other trigger re-snaps.
        if (height != 0 && needsMeasure || needsLayout) {
            if (needsMeasure && height != 0) applyGravity(width, height);
            else snapToEdge(false, hidden);
            needsMeasure = false;
            needsLayout = false;
        }
    }

    public final void applyGravity(int width, int height) {
        BadgeConfig.Gravity gravity = config.gravity;
        // enabled only gates auto-hide here; dragging still works when it is false.
        enabled = config.draggable;

        // The local screenHeight is the largest y that keeps the whole view on screen.
        int g = gravity.getValue(), screenHeight = screenState.screenHeight - height;
        int edgeMargin = screenState.getEdgeMargin();
        // 优先用 notchOffset，为 0 时横屏用 edgeMargin*2 兜底
        int offset = notchOffset;
        if (offset == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offset = edgeMargin * 2;
        }
        int x = (g & Gravity.LEFT) == Gravity.LEFT ? 0 : screenState.screenWidth - width - edgeMargin;
        // Example for a centred gravity: screen height 2000, view 120 gives 940; in landscape with
        // notchOffset 0 and margin 10, offset 20 gives 920. A negative notchOffset moves the view
        // down instead.
        int y = (g & Gravity.TOP) == Gravity.TOP ? 0 :
                (g & Gravity.BOTTOM) == Gravity.BOTTOM ? screenState.screenHeight - height - edgeMargin :
                        screenState.screenHeight / 2 - height / 2 - offset;
        if (y < 0) y = 0;
        // A y past the bottom limit resets to 0 rather than being clamped to the bottom.
        setPosition(x, y <= screenHeight ? y : 0);
    }

    /**
     * 获取应用的 targetSdkVersion，读取失败时返回系统版本。
     */
    public int getTargetSdkVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Build.VERSION.SDK_INT;
    }

    public final void snapToEdge(boolean anim, boolean toInside) {
        int screenWidth = screenState.screenWidth, viewWidth = getWidth(), mw = viewWidth / 2;
        // screenLeft splits the screen: an x below it counts as the left side. Example: screen
        // 1080, view 120 gives 480.
        int screenLeft = screenWidth / 2 - mw;
        int minVelocity = velocityTracker.getMinVelocity();

        int targetX;
        // targetSdk 与系统版本均不低于 35 时，按刘海偏移计算贴边位置
        if (getTargetSdkVersion(getContext()) >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // 获取刘海偏移值
            int offset = Math.abs(notchOffset);

            // 横屏且偏移为 0 时，用 edgeMargin*2 作为默认偏移
            if (offset == 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                offset = screenState.getEdgeMargin() * 2;
            }
            // 根据屏幕中央位置决定面板靠近哪一边，以及是否隐藏
            if (layoutParams.x < screenLeft) {
                // ===== 靠 LEFT 边 =====
                // 要求保持隐藏、快速左滑或越过左边缘 → 隐藏；否则回到左边缘
                boolean r = toInside ||
                        (Math.abs(velocityX) > minVelocity && velocityX < 0 || layoutParams.x < 0);
                // Left side, API 35 path: hiding keeps half the width on screen. For example,
                // width 120 gives x = -60, also with a positive notchOffset.
                hidden = r;
                targetX = r ? -mw : 0;
            } else {
                // ===== 靠 RIGHT 边 =====
                // 要求保持隐藏、快速右滑或越过右边缘 → 隐藏；否则回到右边缘
                boolean r = toInside ||
                        (Math.abs(velocityX) > minVelocity && velocityX > 0 || layoutParams.x > screenWidth - viewWidth);
                hidden = r;
                // Example: screen 2400, view 120, offset 20 gives parked x 2308 and docked x 2260.
                int hiddenX = screenWidth - viewWidth * 3 / 5 - offset;
                int inScreenX = screenWidth - viewWidth - offset;
                targetX = r ? hiddenX : inScreenX;
            }
        } else {
            if (layoutParams.x < screenLeft) {
                // ===== LEFT =====
                boolean r = toInside ||
                        (Math.abs(velocityX) > minVelocity && velocityX < 0 || layoutParams.x < 0);
                hidden = r;
                // Parks 3/5 off-screen: view 120 gives x -72, or -144 (fully off) when notchOffset
                // is positive.
                int hw = viewWidth * 3 / 5;
                targetX = r ? -hw : 0;
                if (notchOffset > 0) targetX = r ? -hw * 2 : 0;
            } else {
                // ===== RIGHT =====
                boolean r = toInside ||
                        (Math.abs(velocityX) > minVelocity && velocityX > 0 || layoutParams.x > screenWidth - viewWidth);
                hidden = r;
                // Leaves 2/5 visible: view 120 gives screenWidth - 48, or screenWidth - 96 when
                // notchOffset is negative.
                int hw = viewWidth * 2 / 5;
                if (notchOffset >= 0) {
                    targetX = r ? screenWidth - hw : screenWidth - viewWidth;
                } else {
                    // notchOffset < 0 时隐藏距离加倍
                    targetX = r ? screenWidth - hw * 2 : screenWidth - viewWidth;
                }
            }
        }
        // Recorded only when parking, for onMeasure's displacement check.
        if (hidden) snapTargetX = targetX;
        // Uses the x before the move, so the dot side follows where the view was released.
        setBadgeSide(layoutParams.x < screenLeft);
        moveToX(anim, targetX, hidden);
    }

    public final void moveToX(boolean anim, int x, boolean toInside) {
        int edgeMargin = screenState.getEdgeMargin();
        int screenHeight = screenState.screenHeight - edgeMargin;
        int viewHeight = getHeight();

        int y = layoutParams.y, vy = 0;
        // vy pulls y into the range 0 to screenHeight - edgeMargin - viewHeight; e.g. height 2000,
        // margin 10, view 120 and y 1950 give vy -80.
        if (y < 0) vy = 0 - y;
        else if (y > screenHeight - viewHeight) vy = screenHeight - viewHeight - y;

        if (anim) {
            int dx = x - layoutParams.x;
            // Animated moves leave auto-hide to onScrollFinished; the immediate path schedules it
            // right away, which does nothing if the view was parked.
            edgeSnapper.snap(dx, vy, getAnimDuration(Math.abs(dx)));
        } else {
            moveBy(x - layoutParams.x, vy, toInside);
            scheduleAutoHide();
        }
    }

    public final int getAnimDuration(int distance) {
        // Linear at 250 ms per 800 px: 400 px gives 125 ms, 0 px gives 0.
        return (int) (250 * (1f * distance / 800));
    }

    // ====== 自动隐藏 ======

    public void scheduleAutoHide() {
        // Arms autoHider for 3000 ms only while auto-hide is enabled, the view is visible and it
        // is attached.
        if (enabled && !hidden && attached) autoHider.schedule(this, 3000);
    }

    public final void cancelAutoHide() {
        autoHider.cancel(this);
    }

    public final void updateBadgeText() {
        // Shows "99+" above 99 and the plain number otherwise; callers only reach this with a
        // positive count.
        if (badgeNumber > 99) {
            countView.setText("99+");
        } else {
            countView.setText(String.valueOf(badgeNumber));
        }
        countView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike onLayout, this also asks FloatManager to store the position.
     */
    public final void persistPosition() {
        screenState.lastX = layoutParams.x;
        screenState.lastY = layoutParams.y;
        screenState.savePosition();
    }
}
