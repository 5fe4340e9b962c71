/*
 * Base class for inland logins by phone number and SMS code. It binds the phone and code inputs,
 * the agreement links and the third-party entries, and switches between the mobile form and the
 * account form inherited from LoginDialog. What is visible depends on the inherited
 * defaultLoginType and on getLoginMode. In ALL mode both entry tabs stay visible and
 * refreshButtonStyles restyles them. In ONE mode only the entry that leads to the hidden form is
 * shown. The work is split across overridden binding hooks, and some hooks use views bound in
 * other hooks without null checks, so each view must exist before a later hook reads it.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.bridge.TapBridge;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog.PolicyWebDialog;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

/**
 * 手机验证码登录抽象基类——统一管理手机号/验证码输入、获取验证码、协议等公共功能。
 */
public abstract class PhoneLoginView extends LoginDialog {

    /** 登录模式：单一登录 / 双 Tab */
    public enum LoginMode {
        ONE,
        ALL;
    }

    public LinearLayout phoneLoginLayout;
    /** 手机号登录 */
    public View phoneLoginEntry;
    public LinearLayout agreementContainer;
    /**
     * Each of these inputs has a watcher that reads the other, so both must be bound before the
     * user can type.
     */
    public MqawEditText phoneEdit, codeEdit;

    /** 国内主题手机输入框标题 */
    public TextView phoneTitle;
    /** 国内主题验证码输入框标题 */
    public TextView codeTitle;
    /**
     * 协议勾选框
     */
    public CheckBox agreementCheckBox;
    /**
     * 用户协议
     */
    public TextView userAgreementLink;

    /**
     * 隐私协议
     */
    public TextView privacyLink;

    public ImageView passwordEyeImage;

    public Button getCodeButton;

    public ImageView accountLogo;

    /**
     * 用户协议的布局
     */
    public View agreementLayout;

    public RelativeLayout passwordEyeLayout;

    /**
     * Colour resource names resolved through getColor: the first styles the active tab, the second
     * the inactive one.
     */
    public static final String ORANGE_TEXT_COLOR_KEY = "mqaw_light_orange2";
    public static final String REGIST_TEXT_COLOR_KEY = "mqaw_text_regist";

    /**
     * Bound in onAccountViewsReady; any of them can be null when the layout lacks that entry,
     * which is why every use is null-checked.
     */
    public View taptapLoginView; // TapTap
    public View tryPlayView; // 试玩
    public View wxLoginView;
    public View douyinLoginView;


    public PhoneLoginView(Activity activity, UiStyleConfig styleConfig) {
        super(activity, styleConfig);
    }

    /**
     * 获取手机号或账号
     */
    @Override
    public String getAccountText() {
        // The field is chosen by defaultLoginType: MOBILE reads the phone box, and any other type
        // reads the inherited accountEdit. The result is trimmed, so " 13800000000 " comes back
        // without the spaces.
        if (LoginTypeEnum.MOBILE.equals(defaultLoginType)) {
            String phone = phoneEdit.getText().toString();
            return phone == null ? "" : phone.trim();
        } else {
            String account = ((MqawEditText) accountEdit).getText().toString();
            return account == null ? "" : account.trim();
        }
    }

    /**
     * 获取验证码
     */
    @Override
    public String getCodeText() {
        String name = codeEdit.getText().toString();
        return name == null ? "" : name.trim();
    }

    @Override
    public void bindSubclassViews() {
        // ① 手机验证码登录布局与手机号登录入口
        phoneLoginLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_layout_phoneLogin"));
        phoneLoginEntry = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_phone_login"));
        // ② 手机号、验证码输入框及其标题
        phoneEdit    = (MqawEditText) findViewById(ResUtil.getId(currentActivity, "mqaw_ed_phone"));
        codeEdit     = (MqawEditText) findViewById(ResUtil.getId(currentActivity, "mqaw_ed_identifying_code"));
        phoneTitle = (TextView) findViewById(ResUtil.getId(currentActivity, "mqaw_ed_title_loginphone"));
        codeTitle = (TextView) findViewById(ResUtil.getId(currentActivity, "mqaw_ed_title_logincode"));
        // ③ 获取验证码按钮
        getCodeButton = (Button) findViewById(ResUtil.getId(currentActivity, "mqaw_btn_get_identifying_code"));
        // The button starts disabled and unselected; only the phone watcher below turns it on.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 国内主题：手机号标题在有输入时显示，清空时隐藏
                if (isInlandDefaultTheme()) {
                    phoneTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                if (s.length() > 0) {
                    // The check counts characters, not valid digits: 10 characters keep the button
                    // off and the 11th turns it on. The real number check runs on click through
                    // LoginValidator.
                    if (s.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                } else {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setSelected(false);
                }
                // 登录按钮：手机号+验证码都非空时可用
                boolean canLogin = s.length() > 0
                        && !StringUtils.isEmpty(codeEdit.getText());
                loginButton.setEnabled(canLogin);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 国内主题：验证码标题在有输入时显示，清空时隐藏
                if (isInlandDefaultTheme()) {
                    codeTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
                // 登录按钮：手机号+验证码都非空时可用
                boolean canLogin = s.length() > 0
                        && !StringUtils.isEmpty(phoneEdit.getText());
                // Both watchers run the same check, each against the other field, so the login
                // button follows the latest edit; clearing the code disables login even when a
                // phone number is present.
                loginButton.setEnabled(canLogin);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: agreement, then network, then number format. An
                // unchecked agreement shows a toast, but no network returns with no message at
                // all.
                if(!isAgreementAccepted())
                {
                    LoginManager.getOrCreateInstance().showToast(LangUtil.getStringByName(currentActivity, "R.string.mqaw_priavateagreement_tip"));
                    return;
                }
                if (AppInfoUtils.isNetworkAvailable() == false)
                    return;

                String phoneNumber = phoneEdit.getText().toString().trim();
                String validatePhoneMsg = LoginValidator.validatePhone(phoneNumber, currentActivity);
                // A code is requested only when the validator returns exactly okResult; otherwise
                // the returned string itself is shown as the toast.
                if (LoginValidator.okResult.equals(validatePhoneMsg)) {
                    VcodeManager.getInstance().requestVcode(currentActivity, "", phoneNumber, BindType.LOGIN, LoginTypeEnum.MOBILE, getCodeButton);
                } else {
                    LoginManager.getOrCreateInstance().showToast(validatePhoneMsg);
                }
            }
        });
    }

    @Override
    public void bindViews() {
        // The parent binds its views first because the eye toggle works on the inherited
        // passwordEdit.
        super.bindViews();
        bindPasswordEye();
    }

    @Override
    public void onAccountViewsReady() {
        taptapLoginView = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_taptap_login"));
        tryPlayView = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_try_play"));
        wxLoginView = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_wx_login"));
        douyinLoginView = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_douyin_login"));

        TapBridge tapBridge = TapBridge.getInstance();

        if(taptapLoginView != null)
            taptapLoginView.setVisibility(tapBridge != null && tapBridge.isSupported(currentActivity) ? View.VISIBLE : View.GONE);

        String tryPlayUrl = SdkBaseInfo.getTryPlayUrl(currentActivity);
        if(tryPlayView != null)
            tryPlayView.setVisibility(StringUtils.isEmpty(tryPlayUrl) ? View.GONE : View.VISIBLE);

        // WeChat and Douyin entries appear only when thirdSdkStatusMap holds their key.
        if(wxLoginView != null)
        wxLoginView.setVisibility(AppConstants.thirdSdkStatusMap.containsKey("5")
                ? View.VISIBLE : View.GONE);
        if(douyinLoginView != null)
            douyinLoginView.setVisibility(AppConstants.thirdSdkStatusMap.containsKey("7")
                    ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoginViewsReady() {
        // Manifest meta-data values take priority; an empty value falls back to the SdkBaseInfo
        // default URL.
        String privacyUrl = AppInfoUtils.getMetaData(currentActivity, "com.mqw.privacy_url");
        String agreementUrl = AppInfoUtils.getMetaData(currentActivity, "com.mqw.agreement_url");

        if (StringUtils.isEmpty(privacyUrl)) {
            privacyUrl = SdkBaseInfo.getDefaultPrivacyUrl(currentActivity);
        }
        if (StringUtils.isEmpty(agreementUrl)) {
            agreementUrl = SdkBaseInfo.getDefaultAgreementUrl(currentActivity);
        }

        // This assumes bindEarlyViews already bound agreementContainer, because it is used without
        // a null check.
        agreementContainer.setVisibility(View.VISIBLE);

        int checkboxStatus = SdkBaseInfo.getAgreementCheckMode(currentActivity);
        // The box is pre-ticked only when the check mode is 1 and accountList holds at least one
        // saved account; otherwise it keeps its state from the layout. accountList must be
        // non-null here.
        if (checkboxStatus == 1 && accountList.size() >= 1 && agreementCheckBox != null) {
            agreementCheckBox.setChecked(true);
        }

        // These final copies let the anonymous click listeners capture the resolved URLs.
        final String finalUserAgreement = agreementUrl;
        userAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = LangUtil.getStringByName(currentActivity, "R.string.mqaw_useragreement_user_agreement");
                // Each open gets a new callback from createLoginCallback, so the policy dialog's
                // result drives the checkbox: success ticks it, failure unticks it, and cancel
                // leaves it as it was.
                new PolicyWebDialog(currentActivity, title, finalUserAgreement, createLoginCallback()).show();
            }
        });

        final String finalPrivace = privacyUrl;
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = LangUtil.getStringByName(currentActivity, "R.string.mqaw_priavateagreement_priavate_agreement");
                new PolicyWebDialog(currentActivity, title, finalPrivace, createLoginCallback()).show();
            }
        });
    }

    @Override
    public boolean isAgreementAccepted() {
        // A missing checkbox counts as not accepted, so a layout without one can never request a
        // code.
        return agreementCheckBox != null && agreementCheckBox.isChecked();
    }

    @Override
    public void onLoginClicked() {
        // 把默认登录类型和当前登录类型都设置为SDK
        defaultLoginType = currentLoginType = LoginTypeEnum.SDK;

        // In ALL mode the refresh now shows the account form because the type is SDK. In ONE mode
        // the same swap is done by hand, and the phone entry stays as the way back.
        if(getLoginMode() == LoginMode.ALL) {
            refreshLoginMode();
        } else {
            if(phoneLoginEntry != null)
                phoneLoginEntry.setVisibility(View.VISIBLE);
            if(accountLoginButton != null)
                accountLoginButton.setVisibility(View.GONE);
            if (phoneLoginLayout != null)
                phoneLoginLayout.setVisibility(View.GONE);
            if(accountLoginFrame != null)
                accountLoginFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAgreementRequired() {
        if (agreementLayout != null) {
            // The shake animation is looked up by name; nothing plays when the layout has no
            // agreement view.
            Animation animation = AnimationUtils.loadAnimation(
                    currentActivity,
                    ResUtil.getAnimId(currentActivity, "mqaw_translate_checkbox_shake"));
            agreementLayout.startAnimation(animation);
        }
    }

    public final LoginListener2 createLoginCallback() {
        return new LoginListener2() {
            @Override
            public void onSuccess(String msg) {
                if (agreementCheckBox != null) {
                    agreementCheckBox.setChecked(true);
                }
            }

            @Override
            public void onCancel(String msg) {
            }

            @Override
            public void onFailed(String msg) {
                if (agreementCheckBox != null) {
                    agreementCheckBox.setChecked(false);
                }
            }
        };
    }

    @Override
    public void initAccountList() {
        // The first display is chosen by the current mode and defaultLoginType.
        refreshLoginMode();
    }

    public void refreshLoginMode() {
        if(getLoginMode() == LoginMode.ALL) {
            showAllLoginMode();
        } else {
            showMobileLoginMode();
        }
    }

    @Override
    public void initRegisterLink() {
    }

    /**
     * 展示全部登录方式
     */
    public final void showAllLoginMode() {
        // 账号、手机两个入口都展示出来
        if(phoneLoginEntry != null)
            phoneLoginEntry.setVisibility(View.VISIBLE);
        if(accountLoginButton != null)
            accountLoginButton.setVisibility(View.VISIBLE);

        // When the type is MOBILE, the phone form shows and the account frame is hidden; any other
        // type gives the reverse. The tab styles are then refreshed to match.
        if(LoginTypeEnum.MOBILE.equals(defaultLoginType)) {
            if (phoneLoginLayout != null)
                phoneLoginLayout.setVisibility(View.VISIBLE);
            if(accountLoginFrame != null)
                accountLoginFrame.setVisibility(View.GONE);
        } else {
            if (phoneLoginLayout != null)
                phoneLoginLayout.setVisibility(View.GONE);
            if(accountLoginFrame != null)
                accountLoginFrame.setVisibility(View.VISIBLE);
        }
        refreshButtonStyles();
    }

    @Override
    public void initLoginButtons()
    {
        // The register label is replaced only when the mode string is non-empty and not "1";
        // registerNowView must then be a TextView.
        String registerText = LangUtil.getStringById(currentActivity, ResUtil.getStringId(currentActivity, "mqaw_login_only_mobile_register"));
        String regist = SdkBaseInfo.getMobileRegisterMode(currentActivity);
        if (!StringUtils.isEmpty(regist) && !"1".equals(regist)) {
            (( TextView) registerNowView).setText(registerText);
        }
    }

    /**
     * 单一登录模式
     */
    public final void showMobileLoginMode() {
        // In ONE mode only the switch to the form not on screen is shown and enabled: the mobile
        // form shows the account button, and the account form shows the phone entry.
        if(LoginTypeEnum.MOBILE.equals(defaultLoginType))
        {
            if(phoneLoginEntry != null)
                phoneLoginEntry.setVisibility(View.GONE);
            if(accountLoginButton != null) {
                accountLoginButton.setVisibility(View.VISIBLE);
                setViewEnabled(accountLoginButton, true);
            }
            if(phoneLoginLayout != null)
                phoneLoginLayout.setVisibility(View.VISIBLE);
            if(accountLoginFrame != null)
                accountLoginFrame.setVisibility(View.GONE);
        }
        else {
            if (accountLoginButton != null)
            accountLoginButton.setVisibility(View.GONE);

            if(phoneLoginLayout != null) {
                phoneLoginLayout.setVisibility(View.GONE);
            }
            if(accountLoginFrame != null)
                accountLoginFrame.setVisibility(View.VISIBLE);

            if(phoneLoginEntry != null) {
                phoneLoginEntry.setVisibility(View.VISIBLE);
                setViewEnabled(phoneLoginEntry, true);
            }
        }
    }

    @Override
    public void initMoreButton()
    {
        if (phoneLoginEntry != null) {
            // The phone entry is the only switch wired here, and a tap always goes through
            // switchToMobileLogin.
            phoneLoginEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToMobileLogin();
                }
            });
        }
    }

    public final LoginMode getDefaultLoginMode() {
        LoginMode mode;
        String theme = getResolvedTheme();
        // Only the exact inland default key gives ONE; any other theme, including null, gives ALL
        // because equals is called on the literal.
        if("mqaw_login_inland_default".equals(theme)) {
            mode = LoginMode.ONE;
        } else {
            mode = LoginMode.ALL;
        }
        return mode;
    }


    @Override
    public void bindEarlyViews() {
        // Binds the agreement and logo views. The agreement view is also cast to LinearLayout, so
        // it must be one.
        agreementCheckBox = (CheckBox) findViewById(ResUtil.getId(currentActivity, "mqaw_login_agreement_check"));
        agreementLayout = findViewById(ResUtil.getId(currentActivity, "mqaw_login_agreement"));
        agreementContainer = (LinearLayout) agreementLayout;
        userAgreementLink = (TextView) findViewById(ResUtil.getId(currentActivity, "mqaw_login_agreement_user"));
        privacyLink = (TextView) findViewById(ResUtil.getId(currentActivity, "mqaw_login_agreement_privace"));
        accountLogo = (ImageView) findViewById(ResUtil.getId(currentActivity, "mqaw_qccount_login_logo"));
    }

    public final void bindPasswordEye() {
        passwordEyeLayout = (RelativeLayout) findViewById(ResUtil.getId(currentActivity, "mqaw_login_eye"));
        passwordEyeImage = (ImageView) findViewById(ResUtil.getId(currentActivity, "mqaw_login_eye_img"));

        // The selected flag records whether the password is shown; it starts false with the
        // closed-eye image.
        passwordEyeImage.setSelected(false);
        passwordEyeImage.setBackgroundResource(ResUtil.getDrawableId(currentActivity, "mqaw_eye_off"));

        passwordEyeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap flips the flag, the image and the input type of the inherited
                // passwordEdit between masked and visible text. passwordEdit must be a
                // MqawEditText.
                if (passwordEyeImage.isSelected()) {
                    passwordEyeImage.setSelected(false);
                    passwordEyeImage.setBackgroundResource(ResUtil.getDrawableId(currentActivity, "mqaw_eye_off"));
                    ((MqawEditText)passwordEdit).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    passwordEyeImage.setSelected(true);
                    passwordEyeImage.setBackgroundResource(ResUtil.getDrawableId(currentActivity, "mqaw_eye_on"));
                    ((MqawEditText)passwordEdit).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    /**
     * In ALL mode the tabs are just refreshed. Only ONE mode swaps the views itself and also makes
     * sure the login dialog with the mobile form is showing.
     */
    public void switchToMobileLogin() {
        // 把默认登录类型和当前登录类型都设置为手机号
        defaultLoginType = currentLoginType = LoginTypeEnum.MOBILE;

        if(getLoginMode() == LoginMode.ALL) {
            refreshLoginMode();
            return;
        } else {
            if(phoneLoginEntry != null)
                phoneLoginEntry.setVisibility(View.GONE);
            if(accountLoginButton != null)
                accountLoginButton.setVisibility(View.VISIBLE);
            if(phoneLoginLayout != null)
                phoneLoginLayout.setVisibility(View.VISIBLE);
            if(accountLoginFrame != null)
                accountLoginFrame.setVisibility(View.GONE);
        }
        LoginManager.getOrCreateInstance().showLoginDialog();
    }

    public LoginMode getLoginMode() {
        UiStyleConfig config = this.getConfig();
        // The config flag forces ALL whatever the theme; with a null config the theme rule
        // decides.
        if (config != null && config.showBothLoginTabs) {
            return LoginMode.ALL;
        }
        return getDefaultLoginMode();
    }

    /**
     * 刷新按钮样式
     */
    public final void refreshButtonStyles() {
        if(getLoginMode() == LoginMode.ALL) {
            // Example with MOBILE active: the phone entry gets the active style but is disabled,
            // and the account button gets the inactive style but stays enabled, so only the other
            // tab can be tapped. In ONE mode this method changes nothing.
            boolean isMobile = LoginTypeEnum.MOBILE.equals(defaultLoginType);
            applyTextStyle(accountLoginButton, !isMobile);
            applyTextStyle(phoneLoginEntry, isMobile);
            setViewEnabled(accountLoginButton, isMobile);
            setViewEnabled(phoneLoginEntry, !isMobile);
        }
    }

    @Override
    public LoginTypeEnum getDefaultLoginType() {
        return LoginTypeEnum.MOBILE;
    }

    /**
     * 应用文本样式
     */
    public void applyTextStyle(View view, boolean enabled) {
        // Null and non-text views are ignored, so callers can pass optional entries without
        // checking them first.
        if (view == null || !(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        int activeColor = getColor(ORANGE_TEXT_COLOR_KEY);
        int inactiveColor = getColor(REGIST_TEXT_COLOR_KEY);
        textView.setTextColor(enabled ? activeColor : inactiveColor);
        textView.setTypeface(null, enabled ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        // All three flags are set together, so a disabled tab takes neither clicks nor focus.
        view.setEnabled(enabled);
        view.setClickable(enabled);
        view.setFocusable(enabled);
    }

    /**
     * 获取颜色
     */
    public int getColor(String colorKey) {
        // The colour id is looked up by name and then passed through SkinManager, which supplies
        // the colour value.
        return SkinManager.getInstance()
                .getColor2(ResUtil.getColorId(currentActivity, colorKey));
    }

    @Override
    public boolean shouldHandleAction(int loginTypeId) {
        // The ids are compared as ints, so only the SDK and MOBILE login types are handled and
        // every other id returns false.
        return loginTypeId == LoginTypeEnum.SDK.getLoginTypeId().intValue()
                || loginTypeId == LoginTypeEnum.MOBILE.getLoginTypeId().intValue();
    }
}
