/*
 * An abstract login dialog that inflates a layout named by resolving its theme key through
 * UiStyleConfig, binds the account and password fields, and drives a dropdown of saved accounts
 * read from AccountStore. It can be shown in three ways: as a normal dialog, through
 * LoginUiOverlayActivity when the config enables a layout, or embedded in a host activity's
 * FrameLayout. The fields hostActivity and showingOverlay record which mode is active, and
 * isShowing and dismiss depend on them. Creation runs setupLayout, which calls bindEarlyViews,
 * loads the accounts, runs onLayoutInflated, then bindViews with its subclass hooks, and finally
 * applies colours. The static login-type fields are shared by every instance.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.login.views.logindialog.LoginUiOverlayActivity;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.layout.UiStyleLayoutHelper;
import com.cyvalio.sdk.core.layout.ViewAnimator;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.ui.LoginManager;

import java.util.ArrayList;

public abstract class LoginDialog extends BaseDialog2 {
    public static final String LIGHT_ORANGE_COLOR_KEY = "mqaw_light_orange2";
    public static final String LOGIN_UI_KEY = "loginUi";
    public UiStyleConfig config;

    /**
     * Both are static, so every dialog instance sees the same values. updateAccountVisibility
     * resets both, and fillAccount and a dropdown row click overwrite currentLoginType.
     */
    public static LoginTypeEnum defaultLoginType = LoginTypeEnum.SDK;
    public static LoginTypeEnum currentLoginType = LoginTypeEnum.SDK;

    public AccountStore accountStore;
    public Activity currentActivity;
    public View otherLoginLayout;
    public View otherLoginWayContainer;
    public View accountLoginFrame;
    public View accountLoginButton;
    public View rootView;
    /**
     * Set only by showInLayout. While it is non-null the dialog counts as embedded: isShowing
     * follows this activity's lifetime and dismiss finishes it.
     */
    public Activity hostActivity;
    /**
     * True only while a fade-out started by runWithFadeOut is still running. It makes repeated
     * dismiss calls return early.
     */
    public boolean dismissing = false;
    /**
     * Set by show in overlay mode. It makes isShowing report true even though the dialog window
     * itself was never shown.
     */
    public boolean showingOverlay = false;
    public View accountEdit;
    public View passwordEdit;
    public TextView accountTitle;
    public TextView passwordTitle;
    public View loginButton;
    public View registerNowView;
    public View findPasswordView;
    public ArrayList<AccountStore.AccountRecord> accountList = new ArrayList<>();

    public LinearLayout moreAccountView;


    // 账号下拉列表。
    public AccountItem selectedAccount = null;
    /**
     * The token of the saved account that was chosen. It may be null, and getSelectedAccountExtra
     * turns null into an empty string.
     */
    public String selectedAccountExtra = null;
    public PopupWindow accountPopup = null;
    public FrameLayout popupContainer;
    public ListView accountListView = null;
    public ImageView arrowIcon;
    public int dropdownWidth;
    public boolean listBackgroundApplied = false;
    /**
     * Holds only the saved accounts that pass shouldHandleAction. The adapter keeps a reference to
     * this same list object, so its delete button removes entries from it directly.
     */
    public ArrayList<AccountItem> accountItems = new ArrayList<>();
    public AccountListAdapter accountAdapter = null;

    /**
     * 未传入配置时使用共享的 loginUi 配置。
     */
    public LoginDialog(Activity context, int themeResId, UiStyleConfig config) {
        super(context, themeResId);

        // The fallback cannot loop: the field still holds null here, so getConfig fetches the
        // shared loginUi module and stores it.
        if (config != null) {
            this.config = config;
        } else {
            this.config = this.getConfig();
        }

        this.currentActivity = context;
        // The store is created with the activity's base context. Both setupLayout and the dropdown
        // read saved accounts from it.
        this.accountStore = new AccountStore(context.getBaseContext());
    }

    public LoginDialog(Activity context, UiStyleConfig config) {
        // Uses the dialog style resource named mqaw_login_dialog as the window theme.
        this(context, ResUtil.getStyleId(context, "mqaw_login_dialog"), config);
    }

    public UiStyleConfig getConfig() {
        if (config == null) {
            config = UiStyleConfig.getInstance().getOrCreateModule(LOGIN_UI_KEY);
        }
        return config;
    }

    /**
     * 获取当前配置对应的主题标识。
     */
    public String getThemeKey() {
        return "mqaw_login_inland_default";
    }

    /**
     * 获取当前窗口所属的 Activity。
     */
    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * 获取主题配置对应的资源 key。
     */
    public String getResolvedTheme() {
        // resolveLayout turns the theme key into a layout name. setupLayout inflates that name,
        // and isInlandDefaultTheme compares against it.
        return getConfig().resolveLayout(this.currentActivity, this.getThemeKey());
    }

    /**
     * 获取当前弹窗根视图。
     */
    public View getRootView() {
        return this.rootView;
    }

    /**
     * 获取当前选中的拓展字段。
     */
    public String getSelectedAccountExtra() {
        return selectedAccountExtra == null ? "" : selectedAccountExtra;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window sizing is skipped in overlay mode, because there the view is displayed by the
        // overlay activity instead of this dialog's window.
        if (!isOverlayMode()) {
            UiStyleLayoutHelper.prepareWindow(this.getWindow(), getConfig().size);
        }
        setupLayout(getResolvedTheme());
    }

    @Override
    public void onThemeUpdate() {
        // After a skin change this re-applies the accent colours and the list background. It then
        // refreshes the dropdown rows so that getView sets each row's background again.
        super.onThemeUpdate();
        this.postApplyTheme();
        this.applyListStyle();
        if (this.accountAdapter != null) {
            this.accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        // In overlay mode, create() runs onCreate and inflates rootView before the overlay
        // activity receives this dialog. super.show() is never called in this branch.
        if (isOverlayMode()) {
            if (this.rootView == null) {
                this.create();
            }
            this.showingOverlay = true;
            LoginUiOverlayActivity.start(this.currentActivity, this);
            return;
        }
        // The root is made invisible before the window appears, so that showRootAnimated can play
        // the enter animation from a hidden state.
        this.hideRootIfAnimated();
        super.show();
        UiStyleLayoutHelper.applyDialogWindowConfigWithView(this, this.currentActivity, this.getConfig(), this.rootView);
        UiStyleLayoutHelper.applyViewLayoutIfEnabled(this.rootView, this.getConfig().size);
        this.postApplyTheme();
        this.showRootAnimated();
    }

    /**
     * Embeds the view in the given container instead of showing a window. Both activity references
     * are replaced, and the view stays invisible until onShownRefresh animates it in.
     */
    public void showInLayout(Activity activity, FrameLayout containerLayout) {
        this.showingOverlay = false;
        this.hostActivity = activity;
        this.currentActivity = activity;
        if (this.rootView == null) {
            this.create();
        }
        if (this.rootView != null) {
            this.rootView.setVisibility(View.INVISIBLE);
        }
        UiStyleLayoutHelper.attachViewToLayout(activity, containerLayout, this.rootView, this.getConfig());
        this.onShownRefresh();
    }

    /**
     * Clears both mode markers without finishing any activity or dismissing the window.
     */
    public void resetShowingState() {
        this.hostActivity = null;
        this.showingOverlay = false;
    }

    public void onShownRefresh() {
        this.attachSkin();
        this.postApplyTheme();
        this.showRootAnimated();
    }

    @Override
    public boolean isShowing() {
        // Checked in this order: an embedded host is showing while it is not finishing, overlay
        // mode always counts as showing, and otherwise the dialog window's own state decides.
        if (this.hostActivity != null) {
            return !this.hostActivity.isFinishing();
        }
        if (this.showingOverlay) {
            return true;
        }
        return super.isShowing();
    }

    @Override
    public void dismiss() {
        if (this.dismissing) {
            return;
        }
        if (this.hostActivity != null) {
            // The host is copied to a local variable before the field is cleared, so the activity
            // can still be finished after isShowing has stopped reporting it.
            this.runWithFadeOut(new Runnable() {
                @Override
                public void run() {
                    detachSkin();
                    Activity activity = hostActivity;
                    hostActivity = null;
                    showingOverlay = false;
                    activity.finish();
                }
            });
            return;
        }
        this.runWithFadeOut(new Runnable() {
            @Override
            public void run() {
                dismissInternal();
            }
        });
    }

    private void runWithFadeOut(final Runnable runnable) {
        // The fade is skipped when there is no root view or the configured enterAnim is not
        // animated. The same enterAnim setting is used for both entering and leaving.
        if (this.rootView == null || !ViewAnimator.isAnimated(this.getConfig().enterAnim)) {
            runnable.run();
            return;
        }
        this.dismissing = true;
        ViewAnimator.hideAfterLayout(this.rootView, this.getConfig().enterAnim, new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                runnable.run();
            }
        });
    }

    /**
     * Clears the overlay flag before the base dismiss, so isShowing falls back to the window
     * state.
     */
    public final void dismissInternal() {
        this.showingOverlay = false;
        super.dismiss();
    }

    private void showRootAnimated() {
        if (this.rootView == null) {
            return;
        }
        ViewAnimator.showAnimated(this.rootView, this.getConfig().enterAnim);
    }

    private void hideRootIfAnimated() {
        if (this.rootView == null) {
            return;
        }
        if (ViewAnimator.isAnimated(this.getConfig().enterAnim)) {
            this.rootView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isOverlayMode() {
        // Whether overlay mode is on depends only on whether the config's size has an enabled
        // layout.
        return UiStyleLayoutHelper.hasEnabledLayout(this.getConfig().size);
    }

    public boolean isInlandDefaultTheme() {
        // This compares the resolved layout name, not getThemeKey itself, so the result depends on
        // what resolveLayout returns for the key.
        return "mqaw_login_inland_default".equals(this.getResolvedTheme());
    }

    public Activity getActiveActivity() {
        // Prefers a host activity that is still alive and otherwise falls back to currentActivity.
        // getAttachedActivity, by contrast, also returns a host that is finishing.
        Activity activity = this.getAttachedActivityOrNull();
        return activity != null ? activity : this.currentActivity;
    }

    public Activity getAttachedActivity() {
        return this.hostActivity;
    }

    public Activity getAttachedActivityOrNull() {
        Activity activity = this.hostActivity;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public void onAgreementRequired() {
    }

    /**
     * 附着的 Activity 仍存活时隐藏根视图。
     */
    public void setRootGone() {
        if (this.rootView != null && this.hostActivity != null && !this.hostActivity.isFinishing()) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    public abstract String getCodeText();

    /**
     * 绑定子类额外需要的视图。
     */
    public abstract void bindSubclassViews();

    /**
     * 点击账号登录按钮时调用。
     */
    public abstract void onLoginClicked();

    /**
     * 是否已同意协议。
     */
    public boolean isAgreementAccepted() {
        // The default treats the agreement as always accepted. Subclasses that show an agreement
        // checkbox can override this.
        return true;
    }

    /**
     * 获取输入的账号。
     */
    public abstract String getAccountText();

    /**
     * 获取登录类型。
     */
    public abstract LoginTypeEnum getDefaultLoginType();

    /**
     * 判断是否要处理这个登录类型对应的账号项。
     */
    public abstract boolean shouldHandleAction(int loginTypeCode);

    /**
     * 设置选中的账号项。
     */
    public void setSelectedAccount(AccountItem item) {
        this.selectedAccount = item;
    }

    /**
     * 设置账号列表的背景。
     */
    public final void applyListStyle() {
        if (this.accountListView == null) {
            return;
        }
        // The drawable comes from SkinManager and is mutated before use, so later changes to this
        // view's copy do not change other users of the same drawable. If the resource id is
        // missing, the current background is kept.
        int bgDrawableId = ResUtil.getDrawableId(this.currentActivity, "mqaw_dialog_card_bg");
        if (bgDrawableId != 0) {
            Drawable cardBg = SkinManager.getInstance().getDrawable(bgDrawableId);
            if (cardBg != null) {
                Drawable mutatedBg = cardBg.mutate();
                this.accountListView.setBackground(mutatedBg);
            }
        }
        // A cache colour hint of 0 is transparent, so the skinned background shows through while
        // the list scrolls.
        this.accountListView.setCacheColorHint(0);
    }

    /**
     * 设置自定义列表项的背景。
     */
    public final void applyAccountItemBackground(View item) {
        if (item == null) {
            return;
        }
        // Applied to each row every time getView runs, including recycled rows, so a skin change
        // takes effect after notifyDataSetChanged.
        int bgDrawableId = ResUtil.getDrawableId(this.currentActivity, "mqaw_account_list_item_bg");
        if (bgDrawableId != 0) {
            Drawable itemBg = SkinManager.getInstance().getDrawable(bgDrawableId);
            if (itemBg != null) {
                Drawable mutatedBg = itemBg.mutate();
                item.setBackground(mutatedBg);
            }
        }
    }

    /**
     * 子类创建后，可以在此完成布局填充后的绑定。
     */
    public void onLayoutInflated() {
    }

    /**
     * 子类在此绑定 bindViews 之前就要用到的视图。
     */
    public abstract void bindEarlyViews();

    /**
     * 初始化登录按钮。
     */
    public abstract void initLoginButtons();

    /**
     * 子类可在此初始化自己的视图。
     */
    public void onLoginViewsReady() {
    }

    public abstract void initRegisterLink();

    public void bindViews() {
        // These four lookups may return null. Only accountLoginButton is checked for null below.
        this.accountLoginFrame = this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_account_login_fram"));
        this.otherLoginLayout = this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_other_login_layout"));
        this.otherLoginWayContainer = this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_other_login_way_contanier"));
        this.accountLoginButton = this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_account_login"));

        // The input fields have to be bound before the subclass hooks and the colour methods,
        // because those read accountEdit, passwordEdit and the two title views.
        bindInputFields();
        bindSubclassViews();
        onAccountViewsReady();
        // The lookup goes through the dialog's view tree. The layout must contain
        // mqaw_more_account, because the result is used below and in updateAccountVisibility
        // without a null check.
        this.moreAccountView = this.findViewById(ResUtil.getId(this.currentActivity, "mqaw_more_account"));
        this.moreAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reloaded on every tap, and that also creates accountPopup, so it is
                // non-null by the time of the check. The popup opens only if it is closed and has
                // items; otherwise the tap closes it.
                populateAccountPopup();
                if (!accountPopup.isShowing() && accountItems.size() != 0) {
                    showAccountPopup();
                } else {
                    dismissAccountPopup();
                }
            }
        });
        this.initLoginButtons();
        this.onLoginViewsReady();
        // Must run after setupLayout has loaded accountList. That list decides whether the
        // more-accounts button is shown and which login type is the default.
        this.updateAccountVisibility();
        this.initAccountList();
        this.initMoreButton();
        // 尝试绑定账号登录按钮。
        if (this.accountLoginButton != null) {
            this.accountLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoginClicked();
                }
            });
        }
        this.initRegisterLink();
        // Runs last, so for themes other than inland default the titles end up hidden no matter
        // what earlier hooks set.
        this.hideTitlesIfNotInland();
    }


    public void onAccountViewsReady() {
    }

    /**
     * setContentView must come before the findViewById calls. bindEarlyViews runs before
     * bindViews, so only loginButton, registerNowView and findPasswordView are bound at that
     * point. accountList is loaded before bindViews because updateAccountVisibility reads it. Back
     * presses and outside taps cannot close the dialog.
     */
    public void setupLayout(String layoutType) {
        LayoutInflater inflater = this.getLayoutInflater();
        // The view is inflated with no parent, so the layout's root parameters take effect only
        // once setContentView or attachViewToLayout places it.
        this.rootView = inflater.inflate(ResUtil.getLayoutId(this.currentActivity, layoutType), null);
        this.setContentView(this.rootView);
        if (!this.isOverlayMode()) {
            UiStyleLayoutHelper.applyDialogWindowConfigWithView(this, this.currentActivity, getConfig(), this.rootView);
            UiStyleLayoutHelper.applyViewLayoutIfEnabled(rootView, getConfig().size);
        }
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.loginButton = this.findViewById(ResUtil.getId(this.currentActivity, "mqaw_btn_login"));
        this.registerNowView = this.findViewById(ResUtil.getId(this.currentActivity, "mqaw_txt_register_now"));
        this.findPasswordView = this.findViewById(ResUtil.getId(this.currentActivity, "mqaw_txt_find_password"));
        this.bindEarlyViews();
        this.accountList = this.accountStore.loadAccounts();
        this.onLayoutInflated();
        this.bindViews();
        // applyTextColors registers colour resource ids with the skin system. postApplyTheme then
        // sets the resolved skin colours once the view has been laid out.
        this.applyTextColors();
        this.postApplyTheme();

    }

    public abstract void initAccountList();

    public abstract void initMoreButton();

    public final void bindInputFields() {
        this.accountEdit = ((MqawEditText) this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_ed_account")));
        this.passwordEdit = ((MqawEditText) this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_ed_password")));
        this.accountTitle = this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_ed_title_account"));
        this.passwordTitle = this.rootView.findViewById(ResUtil.getId(this.currentActivity, "mqaw_ed_title_pwd"));
        ((MqawEditText) this.accountEdit).addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isInlandDefaultTheme()) {
                    if (s.length() > 0) {
                        accountTitle.setVisibility(View.VISIBLE);
                    } else {
                        accountTitle.setVisibility(View.GONE);
                    }
                }
                if (s.length() > 0 && !StringUtils.isEmpty(((MqawEditText) passwordEdit).getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });
        ((MqawEditText) this.passwordEdit).addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // This mirrors the account watcher, with the roles of the two fields swapped.
                if (isInlandDefaultTheme()) {
                    if (s.length() > 0) {
                        passwordTitle.setVisibility(View.VISIBLE);
                    } else {
                        passwordTitle.setVisibility(View.GONE);
                    }
                }
                if (s.length() > 0 && !StringUtils.isEmpty(((MqawEditText) accountEdit).getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
    }

    public View getLoginButton() {
        return this.loginButton;
    }

    public View getRegisterNowView() {
        return this.registerNowView;
    }

    public View getFindPasswordView() {
        return this.findPasswordView;
    }

    public View getHeaderView() {
        return null;
    }

    public View getFooterView() {
        return null;
    }

    public void postApplyTheme() {
        // With no root view, the direct call returns at once because applyThemeColors needs
        // rootView. Otherwise the work is posted so it runs after any pending layout.
        if (this.rootView == null) {
            this.applyThemeColors();
            return;
        }
        this.rootView.post(new Runnable() {
            @Override
            public void run() {
                applyThemeColors();
            }
        });
    }

    public void applyThemeColors() {
        if (!SkinManager.getInstance().isSkinActive() || rootView == null) {
            return;
        }
        // Resolves the actual ARGB accent colour from the active skin. A result of 0 is taken to
        // mean there is no skin colour, and nothing is changed.
        int accentColor = SkinManager.getInstance().getColor2(ResUtil.getColorId(this.currentActivity, "mqaw_light_orange2"));
        if (accentColor == 0) {
            return;
        }
        if (this.registerNowView == null) {
            // Falls back to looking the view up again in case bindEarlyViews or setupLayout left
            // it unset.
            this.registerNowView = findViewByIdOrRoot(ResUtil.getId(getContext(), "mqaw_txt_register_now"));
        }
        setTextColorIfText(this.registerNowView, accentColor);
        setTextColorIfText(this.accountTitle, accentColor);
        setTextColorIfText(this.passwordTitle, accentColor);
        setTextColorById("mqaw_ed_title_loginphone", accentColor);
        setTextColorById("mqaw_ed_title_logincode", accentColor);
        setTextColorById("mqaw_login_agreement_user", accentColor);
        setTextColorById("mqaw_login_agreement_privace", accentColor);
        setTextColorById("mqaw_ed_title_account", accentColor);
        setTextColorById("mqaw_ed_title_pwd", accentColor);
    }

    public final void applyTextColors() {
        // This passes the colour resource id, not a colour value, to addSkinAttr under
        // "textColor", so the skin system resolves and re-applies it.
        int accentColor = ResUtil.getColorId(this.currentActivity, "mqaw_light_orange2");
        setViewTextColor(this.registerNowView, accentColor);
        setViewTextColor(this.accountTitle, accentColor);
        setViewTextColor(this.passwordTitle, accentColor);
        this.setColorById("mqaw_ed_title_loginphone", accentColor);
        this.setColorById("mqaw_ed_title_logincode", accentColor);
        this.setColorById("mqaw_login_agreement_user", accentColor);
        this.setColorById("mqaw_login_agreement_privace", accentColor);
    }

    public final void hideTitlesIfNotInland() {
        // Both input watchers only toggle the titles in the inland default theme. Once hidden
        // here, the titles therefore stay hidden.
        if (this.isInlandDefaultTheme()) {
            return;
        }
        if (this.accountTitle != null) {
            this.accountTitle.setVisibility(View.GONE);
        }
        if (this.passwordTitle != null) {
            this.passwordTitle.setVisibility(View.GONE);
        }
    }

    public final void setColorById(String viewName, int color) {
        // Registers a skin attribute through setViewTextColor. setTextColorById, in contrast, sets
        // an already-resolved colour directly.
        View target = this.findViewByIdOrRoot(ResUtil.getId(this.currentActivity, viewName));
        setViewTextColor(target, color);
    }

    public final void setTextColorById(String viewName, int color) {
        if (this.currentActivity == null) {
            // When no activity is set, the resource id is resolved against the dialog's own
            // context.
            View target = this.findViewByIdOrRoot(ResUtil.getId(this.getContext(), viewName));
            setTextColorIfText(target, color);
            return;
        }
        View target = this.findViewByIdOrRoot(ResUtil.getId(this.currentActivity, viewName));
        setTextColorIfText(target, color);
    }

    public static void setTextColorIfText(View view, int color) {
        // instanceof also rejects null, so a missing view is skipped. A colour of 0 is skipped as
        // well.
        if (!(view instanceof TextView) || color == 0) {
            return;
        }
        ((TextView) view).setTextColor(color);
    }

    public final void setViewTextColor(View view, int color) {
        if (view != null) {
            addSkinAttr(view, "textColor", color);
        }
    }

    public final View findViewByIdOrRoot(int viewId) {
        // Before the layout has been inflated, this searches the dialog's window instead of
        // rootView.
        if (this.rootView != null) {
            return this.rootView.findViewById(viewId);
        }
        return this.findViewById(viewId);
    }

    /**
     * Built only once; popupContainer doubles as the guard.
     */
    public final void createPopupList() {
        if (popupContainer != null) {
            return;
        }
        // The ListView fills the container's width. The actual width comes from the PopupWindow
        // that holds the container.
        initSkin();
        this.popupContainer = new FrameLayout(this.currentActivity);
        this.accountListView = new ListView(this.currentActivity);
        this.accountListView.setCacheColorHint(0);
        this.popupContainer.addView(this.accountListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyListBackground();

    }

    public final void applyListBackground() {
        // The flag is set only after an attribute has been registered. If the drawable id is
        // missing, later calls try again.
        if (this.listBackgroundApplied || this.accountListView == null) {
            return;
        }
        int bgDrawableId = ResUtil.getDrawableId(this.currentActivity, "mqaw_dialog_card_bg");
        if (bgDrawableId != 0) {
            addSkinAttr(this.accountListView, "background", bgDrawableId);
            this.listBackgroundApplied = true;
        }
    }

    public final int computeAccountPopupWidth() {
        // Candidates are tried in order: the visible title, the account field, the field's parent,
        // the title and field found by id, then the parent of the more-accounts button. The first
        // positive width wins. For example, a hidden title and a 600px account field give 600. If
        // every candidate fails, the result is 0.
        int width = 0;
        if (this.accountTitle != null && this.accountTitle.getVisibility() == View.VISIBLE) {
            width = measureViewWidth(this.accountTitle);
            if (width > 0) {
                return width;
            }
        }
        if (this.accountEdit != null) {
            width = measureViewWidth(this.accountEdit);
            if (width > 0) {
                return width;
            }

            width = measureViewWidth((View) this.accountEdit.getParent());
            if (width > 0) {
                return width;
            }
        }
        View titleView = this.findViewByIdOrRoot(ResUtil.getId(this.currentActivity, "mqaw_ed_title_account"));
        width = measureViewWidth(titleView);
        if (width > 0) {
            return width;
        }
        View accountView = this.findViewByIdOrRoot(ResUtil.getId(this.currentActivity, "mqaw_ed_account"));
        width = measureViewWidth(accountView);
        if (width > 0) {
            return width;
        }
        if (this.moreAccountView != null && this.moreAccountView.getParent() instanceof View) {
            return measureViewWidth((View) this.moreAccountView.getParent());
        }
        return width;
    }

    public static int measureViewWidth(View view) {
        if (view == null) {
            return 0;
        }
        // Uses the laid-out width when there is one. Otherwise an UNSPECIFIED measure gives the
        // view's natural content width, which can differ from its final size.
        int width = view.getWidth();
        if (width > 0) {
            return width;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private void populateAccountPopup() {
        this.dropdownWidth = this.computeAccountPopupWidth();
        // Accounts are reloaded from the store every time, so entries added or deleted elsewhere
        // show up. Each record kept is given account source 1, and records whose login type the
        // subclass rejects are left out.
        accountItems.clear();
        accountList = accountStore.loadAccounts();
        if (accountList.size() > 0) {
            this.moreAccountView.setClickable(true);
            for (int i = 0; i < accountList.size(); i++) {
                AccountStore.AccountRecord account = accountList.get(i);
                if (shouldHandleAction(account.loginType)) {
                    accountItems.add(new AccountItem(account.userName, account.password, 1, account.loginType, account.token));
                }
            }
        } else {
            // With no saved accounts the more-accounts button stops responding to taps.
            this.moreAccountView.setClickable(false);
        }
        if (accountAdapter == null) {
            // After the first pass, the adapter already holds this same accountItems object,
            // because the list is cleared and refilled in place.
            accountAdapter = new AccountListAdapter(accountItems);
        } else {
            accountAdapter.setAccountItems(accountItems);
        }
        createPopupList();
        accountListView.setDivider(currentActivity.getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(currentActivity, "mqaw_img_line")));
        accountListView.setCacheColorHint(0);
        accountListView.setAdapter(accountAdapter);
        applyListStyle();
        if (accountPopup == null) {
            // On the first open, the popup width is whatever was computed, possibly 0. Later opens
            // change the width only when a positive width is found, and otherwise keep the
            // previous one.
            accountPopup = new PopupWindow(popupContainer, dropdownWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            accountPopup.setContentView(popupContainer);
            if (dropdownWidth > 0) {
                accountPopup.setWidth(dropdownWidth);
            }
        }
        accountPopup.setFocusable(true);
        // Outside touches together with a non-null transparent background let a tap outside the
        // list close the popup.
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAccountPopup() {
        // Anchors to the account field and falls back to an id lookup. Nothing is shown if there
        // is no anchor or the popup has not been built yet by populateAccountPopup.
        View anchor = this.accountEdit != null ? this.accountEdit : this.findViewByIdOrRoot(ResUtil.getId(currentActivity, "mqaw_ed_account"));
        if (anchor == null || this.accountPopup == null) {
            return;
        }
        applyListStyle();
        if (this.arrowIcon != null) {
            this.arrowIcon.setBackgroundResource(ResUtil.getDrawableId(this.currentActivity, "mqaw_arrow_down_sel"));
        }
        // A y offset of -2 pixels makes the list slightly overlap the bottom edge of the anchor.
        accountPopup.showAsDropDown(anchor, 0, -2);

    }

    public void dismissAccountPopup() {
        // accountPopup must already exist. Its only caller here is the tap handler, which runs
        // after populateAccountPopup has created it.
        accountPopup.dismiss();
    }

    public String getPasswordText() {
        String text = (((MqawEditText) this.passwordEdit).getText().toString());
        // Surrounding whitespace is trimmed, so a password of "  ab " is returned as "ab".
        return text == null ? "" : text.trim();
    }

    /**
     * 填入账号和密码，并记录额外字段与登录类型。
     */
    public void fillAccount(String accountText, String passwordText, String extraId,LoginTypeEnum loginTypeEnum) {
        if (this.accountEdit != null) {
            ((MqawEditText) this.accountEdit).setText(accountText);
        }
        if (this.passwordEdit != null) {
            ((MqawEditText) this.passwordEdit).setText(passwordText);
        }
        // The extra id is stored even when it is null. A null loginTypeEnum leaves the shared
        // currentLoginType unchanged.
        this.selectedAccountExtra = extraId;
        if(loginTypeEnum!=null){
            currentLoginType = loginTypeEnum;
        }
    }

    public final void updateAccountVisibility() {
        // With saved accounts present, both static types become SDK. Otherwise they take the
        // subclass default. Either way the value changes for every instance because the fields are
        // static.
        if (accountList != null && accountList.size() > 0) {
            defaultLoginType = LoginTypeEnum.SDK;
            currentLoginType = LoginTypeEnum.SDK;
            this.moreAccountView.setVisibility(View.VISIBLE);
        } else {
            defaultLoginType = this.getDefaultLoginType();
            currentLoginType = this.getDefaultLoginType();
            this.moreAccountView.setVisibility(View.GONE);
        }
    }

    public View findViewByName(String viewName) {
        // rootView must already be inflated.
        return this.rootView.findViewById(ResUtil.getId(currentActivity, viewName));
    }

    public AccountItem getSelectedAccount() {
        return selectedAccount;
    }


    public class AccountViewHolder {
        public TextView accountNameView;
        public RelativeLayout deleteButton;
    }


    /**
     * remark is not set by either constructor.
     */
    public static class AccountItem {
        public String accountName;
        public String password;
        public int accountSource;
        public int loginTypeCode;
        public String remark;
        public String extraToken;

        public AccountItem() {
        }

        /**
         * accountName, password, accountSource, loginTypeCode and extraToken are set here; remark
         * stays null. The setters return this so calls can be chained after create2.
         */
        public AccountItem(String accountName, String password, int accountSource, int loginTypeCode, String extraToken) {
            this.accountName = accountName;
            this.password = password;
            this.accountSource = accountSource;
            this.loginTypeCode = loginTypeCode;
            this.extraToken = extraToken;
        }

        public static AccountItem create2() {
            return new AccountItem();
        }

        public AccountItem setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public AccountItem setPassword(String password) {
            this.password = password;
            return this;
        }

        public AccountItem setAccountSource(int accountSource) {
            this.accountSource = accountSource;
            return this;
        }

        public AccountItem setLoginTypeCode(int loginTypeCode) {
            this.loginTypeCode = loginTypeCode;
            return this;
        }
    }

    /**
     * Each row shows one saved account. Tapping a row fills the form and starts an automatic
     * login; the delete button removes the account from both the list and the store.
     */
    public class AccountListAdapter extends BaseAdapter {
        public ArrayList<AccountItem> accountItems;

        public AccountListAdapter(ArrayList<AccountItem> accountItems) {
            this.accountItems = accountItems;
        }

        public void setAccountItems(ArrayList<AccountItem> accountItemArrayList) {
            this.accountItems = accountItemArrayList;
        }

        @Override
        public int getCount() {
            return accountItems.size();
        }

        @Override
        public Object getItem(int position) {
            return accountItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.e("position", "" + position);

            // The row's values are copied into locals so the listeners created below keep this
            // row's data even after the view is recycled.
            String accountName = accountItems.get(position).accountName;
            String password = accountItems.get(position).password;
            int loginType = accountItems.get(position).loginTypeCode;
            String extraToken = accountItems.get(position).extraToken;

            AccountViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(ResUtil.getLayoutId(currentActivity, "mqaw_account_list_item"), null);
                viewHolder = new AccountViewHolder();
                viewHolder.accountNameView = convertView.findViewById(ResUtil.getId(currentActivity, "mqaw_account_name"));
                viewHolder.deleteButton = convertView.findViewById(ResUtil.getId(currentActivity, "mqaw_account_dele"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AccountViewHolder) convertView.getTag();
            }
            applyAccountItemBackground(convertView);
            viewHolder.accountNameView.setText(accountName);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MqawEditText) accountEdit).setText(accountName);
                    ((MqawEditText) passwordEdit).setText(password);
                    selectedAccountExtra = extraToken;
                    // A row tap fills both fields, stores the token and login type, closes the
                    // popup, and then asks LoginManager to auto-login with the account name.
                    currentLoginType = LoginTypeEnum.valueOf(loginType);
                    dismissAccountPopup();
                    LoginManager.getOrCreateInstance().autoLogin(false, accountName);
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginStates.UserInfo2 userInfo = new LoginStates.UserInfo2(accountName, password, 0, loginType, extraToken);
                    // Removes the item by the position captured when the row was bound.
                    // notifyDataSetChanged below rebinds the rows, so the captured positions match
                    // the list again.
                    accountItems.remove(position);
                    // The form is cleared only when the trimmed account text equals the deleted
                    // name. For example, " bob " matches "bob".
                    if (((MqawEditText) accountEdit).getText().toString().trim().equals(userInfo.username)) {
                        ((MqawEditText) accountEdit).setText("");
                        ((MqawEditText) passwordEdit).setText("");
                        selectedAccountExtra = "";
                    }
                    // The account is removed from the store by name. The next time the dropdown
                    // opens it reloads from the store, so the deletion persists.
                    accountStore.removeAccount(accountName);
                    if (accountItems.size() == 0) {
                        dismissAccountPopup();
                    }
                    accountAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

}
