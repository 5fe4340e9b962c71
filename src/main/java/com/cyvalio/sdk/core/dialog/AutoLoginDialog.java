/*
 * Shows the auto-login screen with username, countdown text and a switch-account action that
 * cancels auto login. One root view serves three forms: a plain dialog, AutoLoginOverlayActivity
 * when the style config needs a top offset and an owning Activity was found, or a view embedded
 * through showInActivity. Every close goes through dismissAnimated, which first hides the root
 * with the configured animation and then either finishes the host Activity or calls the real
 * dialog cancel or dismiss; a cancel sets LoginManager.autoLoginBlocked. initViews builds the
 * views once, guarded by rootView, so setters work before show.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.layout.Placement;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.core.layout.ViewAnimator;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.login.views.AutoLoginOverlayActivity;

/**
 * 自动登录对话框类，用于显示自动登录用户名和倒计时
 * <p>
 * 该类继承自 {@link BaseDialog2}
 *
 */
public class AutoLoginDialog extends BaseDialog2 {

    /** {@link UiStyleConfig} 中本界面配置的 key */
    public static final String UI_KEY = "autoLoginUi";

    /**
     * Default layout; LAYOUT_NAME_TOP replaces it for TOP placement, and resolveLayout may still
     * substitute either.
     */
    public static final String LAYOUT_NAME = "mqaw_fragment_auto_login";
    public static final String LAYOUT_NAME_TOP = "mqaw_fragment_auto_login_top";

    public TextView usernameView;
    public TextView timerView;
    public TextView switchAccountView;
    public ImageView iconView;
    public AnimationDrawable iconAnimation;
    public View rootView;
    /**
     * Host Activity while embedded through showInActivity; otherwise null, and cleared again on
     * close or reset.
     */
    public Activity activity;
    /** Activity 实例，用于在需要时以 Activity 形式展示自动登录界面 */
    public final Activity ownerActivity;
    /** 取消监听器，取消时由 {@link #invokeCancelListener()} 或对话框自身触发 */
    public android.content.DialogInterface.OnCancelListener cancelListener;

    /**
     * 构造函数，初始化对话框样式和取消时的处理逻辑
     *
     * @param context 上下文环境
     */
    public AutoLoginDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_download_dialog"));

        // 查找并保存 Activity 实例，供 Activity 形态使用
        ownerActivity = findActivity(context);

        // 设置对话框不能通过点击外部关闭
        setCanceledOnTouchOutside(false);
        // 设置对话框不可被用户通过返回键取消
        setCancelable(false);
        // 设置取消监听器，当对话框被取消时执行相应操作
        setOnCancelListener(cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 设置自动登录被阻止标志
                LoginManager.getOrCreateInstance();
                // The listener is also kept in cancelListener, so the embedded form, which
                // finishes an Activity instead of cancelling the dialog, can run it through
                // invokeCancelListener.
                LoginManager.autoLoginBlocked = true;
            }
        });

        // 初始化视图
        initViews();
    }

    public final UiStyleConfig getStyleConfig() {
        return UiStyleConfig.getInstance().getOrCreateModule(UI_KEY);
    }

    /**
     * 返回当前承载本界面的 Activity；未在 Activity 中展示时为 {@code null}。
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 取消自动登录对话框，并触发取消回调。
     */
    @Override
    public void cancel() {
        // Goes through dismissAnimated so the animation plays and, with true, the cancel listener
        // runs in every form, embedded included.
        dismissAnimated(true);
    }

    /**
     * 关闭自动登录对话框，不触发取消回调。
     */
    @Override
    public void dismiss() {
        dismissAnimated(false);
    }

    /**
     * 触发取消监听器。
     */
    public final void invokeCancelListener() {
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    /**
     * 注销皮肤观察者并解绑当前 Activity。
     */
    public void reset() {
        // Unlike dismissAnimated, this neither animates nor finishes the host Activity; it only
        // drops the observer and the references.
        unregister();
        activity = null;
        overlayShowing = false;
    }

    /**
     * 是否仍视为「正在展示」自动登录 UI：
     * 承载的 Activity 未结束，或正通过 {@link AutoLoginOverlayActivity} 展示，或对话框本身在显示。
     */
    @Override
    public boolean isShowing() {
        // When embedded, only the host Activity's finishing state counts.
        if (activity != null) {
            return !activity.isFinishing();
        }
        // Set in show() before the overlay Activity starts and cleared by dismissAnimated, reset
        // or showInActivity, so this stays true while the overlay runs.
        if (overlayShowing) {
            return true;
        }
        return super.isShowing();
    }

    /** 注册皮肤观察者，已启用皮肤时立即应用；未启用皮肤时启动图标动画。 */
    public final void bindTheme() {
        if (rootView != null) {
            // Registered before the skin is applied so later theme changes reach onThemeUpdate;
            // with an active skin, onThemeUpdate already starts the icon animation, so it is
            // started below only when no skin is active.
            SkinManager.getInstance().registerObserver(this);
            if (SkinManager.getInstance().isSkinActive()) {
                onThemeUpdate();
            }
            showRootAnimated();
            if (!SkinManager.getInstance().isSkinActive()) {
                startIconAnimation();
            }
        }
    }

    /** 以入场动画显示根视图。 */
    public final void showRootAnimated() {
        if (rootView == null) {
            return;
        }
        ViewAnimator.showAnimated(rootView, getStyleConfig().enterAnim);
    }

    /**
     * 配置了入场动画时先隐藏根视图。
     */
    public final void hideRoot() {
        if (rootView == null) {
            return;
        }
        // The root is hidden only when an enter animation is configured; showRootAnimated() then
        // reveals it through that animation.
        if (ViewAnimator.isAnimated(getStyleConfig().enterAnim)) {
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    /** 启动自动登录图标动画。 */
    public final void startIconAnimation() {
        if (iconView != null) {
            Drawable drawable = iconView.getBackground();
            if (drawable instanceof AnimationDrawable) {
                iconAnimation = (AnimationDrawable) drawable;
                // Stopping first makes start run the animation again from its first frame, even if
                // it was already running.
                iconAnimation.stop();
                iconAnimation.start();
            }
        }
    }

    private boolean canShowInOverlay() {
        // Overlay form is chosen only when the config asks for a top offset and an owning Activity
        // exists.
        return UiStyleLayoutHelper.needsTopOffset(getStyleConfig()) && ownerActivity != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * 主题更新后重新启动图标动画。
     */
    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        startIconAnimation();
    }

    @Override
    public void show() {
        if (canShowInOverlay() && ownerActivity != null) {
            // 通过 Activity 形式展示
            hideRoot();
            overlayShowing = true;
            AutoLoginOverlayActivity.start(ownerActivity, this);
            return;
        }
        hideRoot();
        super.show();
        // Layout and view config are applied after super.show() here, because initViews skips them
        // when a top offset is needed.
        UiStyleLayoutHelper.applyDialogLayout(this, rootView, getStyleConfig());
        UiStyleLayoutHelper.applyViewConfig(rootView, getStyleConfig());
        bindTheme();
    }

    private void initViews() {
        if (rootView == null) {
            Context context = getContext();
            initWindow();
            UiStyleConfig styleConfig = getStyleConfig();
            // The placement picks the layout name first, then resolveLayout may substitute it;
            // initWindow runs before the content view is set.
            String name = styleConfig.resolveLayout(context, getLayoutName(styleConfig));
            int id = ResUtil.getLayoutId(context, name);
            // 设置自定义布局
            rootView = getLayoutInflater().inflate(id, null);
            setContentView(rootView);
            // With a top offset, layout and view config are left to show() for the dialog form.
            if (!UiStyleLayoutHelper.needsTopOffset(styleConfig)) {
                UiStyleLayoutHelper.applyDialogLayout(this, rootView, styleConfig);
                UiStyleLayoutHelper.applyViewConfig(rootView, styleConfig);
            }

            // 初始化用户名显示文本
            usernameView = (TextView) findViewById(
                    ResUtil.getId(context, "mqaw_auto_login_username"));

            // 初始化计时器显示文本
            timerView = (TextView) findViewById(ResUtil.getId(context, "mqaw_auto_login_timer"));

            // 初始化切换账号按钮
            switchAccountView = (TextView) findViewById(
                    ResUtil.getId(context, "mqaw_switch_account"));
            switchAccountView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switching account counts as a cancel, so auto login is blocked through the
                    // cancel listener.
                    cancel();
                }
            });

            // 初始化loading动画
            iconView = (ImageView) findViewById(ResUtil.getId(context, "mqaw_autologin_pic"));
            // Captured here, but startIconAnimation reads the background again when it starts the
            // animation.
            if (iconView != null && iconView.getBackground() instanceof AnimationDrawable) {
                iconAnimation = (AnimationDrawable) iconView.getBackground();
            }
        }
    }

    /** 在父 Activity 内嵌展示自动登录界面，而非弹出 Dialog 窗口。 */
    public void showInActivity(Activity activity, FrameLayout parent) {
        initViews();
        overlayShowing = false;
        // A non-null activity switches isShowing and dismissAnimated to the embedded behaviour.
        this.activity = activity;
        if (rootView != null) {
            // The root starts invisible; bindTheme() calls showRootAnimated(), which shows it with
            // the enter animation.
            rootView.setVisibility(View.INVISIBLE);
        }
        UiStyleLayoutHelper.attachViewToLayout(activity, parent, rootView, getStyleConfig());
        bindTheme();
    }

    /** 位置配置为 TOP 时使用顶部布局，否则使用默认布局。 */
    public static String getLayoutName(UiStyleConfig styleConfig) {
        // A null styleConfig falls back to the default layout.
        if (styleConfig != null && styleConfig.point == Placement.TOP) {
            return LAYOUT_NAME_TOP;
        }
        return LAYOUT_NAME;
    }

    // 退出动画是否正在执行，执行期间忽略关闭请求
    public boolean busy;
    // 是否正通过 AutoLoginOverlayActivity 展示
    public boolean overlayShowing;

    // 关闭对话框，animated 为 true 时按取消处理
    public final void dismissAnimated(final boolean animated) {
        // A request made while the animation runs is dropped, even a cancel that follows a
        // dismiss.
        if (busy) {
            // 退出动画执行中，忽略重复关闭
            return;
        }
        if (activity != null) {
            runWithAnimation(new Runnable() {
                @Override
                public void run() {
                    unregister();
                    if (animated) {
                        invokeCancelListener();
                    }
                    // The host is copied to a local and the field cleared before finish, so
                    // isShowing falls back to the other checks; the cancel listener is called by
                    // hand because no dialog cancel happens in this form.
                    Activity a = activity;
                    activity = null;
                    overlayShowing = false;
                    a.finish();
                }
            });
            return;
        }
        runWithAnimation(new Runnable() {
            @Override
            public void run() {
                unregister();
                overlayShowing = false;
                if (animated) {
                    // The superclass cancel delivers the registered cancel listener, which sets
                    // autoLoginBlocked; the superclass dismiss does not.
                    AutoLoginDialog.super.cancel();
                } else {
                    AutoLoginDialog.super.dismiss();
                }
            }
        });
    }

    // 配置了动画时先执行退出动画，结束后再执行 action
    public final void runWithAnimation(final Runnable action) {
        // The hide reuses enterAnim; with no animation configured or no root view, the action runs
        // at once on the calling thread.
        if (rootView != null && ViewAnimator.isAnimated(getStyleConfig().enterAnim)) {
            busy = true;
            ViewAnimator.hideAfterLayout(rootView, getStyleConfig().enterAnim, new Runnable() {
                @Override
                public void run() {
                    busy = false;
                    action.run();
                }
            });
            return;
        }
        action.run();
    }

    public final void unregister() {
        SkinManager.getInstance().unregisterObserver(this);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; returns null at the first context
     * that is neither, which turns the overlay form off.
     */
    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 计时方法
     *
     * @param time 计时秒数
     */
    public void setTimer(int time) {
        initViews();
        String preTimer = LangUtil.getString(
                getContext(), ResUtil.getStringId(getContext(), "mqaw_autologin_timer"));
        String sec = LangUtil.getString(
                getContext(), ResUtil.getStringId(getContext(), "mqaw_time_second"));
        // For example, time 5 gives the localized prefix, a space, 5, a space and the localized
        // seconds word.
        timerView.setText(preTimer + " " + time + " " + sec);
    }

    /**
     * 用户名显示方法
     *
     * @param username 用户名
     */
    public void setUsername(String username) {
        initViews();
        String preUsername = LangUtil.getString(
                getContext(), ResUtil.getStringId(getContext(), "mqaw_autologin_username"));
        // The localized prefix is joined to the name with a full-width colon and a space.
        usernameView.setText(preUsername + "： " + username);
    }
}
