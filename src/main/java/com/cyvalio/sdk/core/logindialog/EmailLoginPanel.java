/*
 * Email-code login screen built on LoginDialog with the "loginUi" style module, switching between
 * its own email section and the inherited account section. The choice is kept in currentLoginType
 * and defaultLoginType: showEmailLogin sets both to EMAIL and onLoginClicked resets them to SDK,
 * each toggling the same four views in opposite directions. Text watchers on the email and code
 * fields show each field's floating title and enable the login button only while both fields hold
 * text. The get-code button unlocks for an email of at least six characters containing "@", and a
 * click validates the trimmed email before asking VcodeManager for a login code. getAccountText
 * and getCodeText then hand the trimmed input of the active section to the login flow.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

public class EmailLoginPanel extends LoginDialog {

    /**
     * Back control found by id in bindEarlyViews and returned as the header view.
     */
    public View backButton;
    public TextView titleText;
 
    /**
     * Container of the email section, visible only in EMAIL mode.
     */
    public LinearLayout emailLayout;
    public MqawEditText emailField;
    /**
     * Switch into email mode, hidden while email mode is showing.
     */
    public ImageView emailLoginButton;

    public MqawEditText codeField;
    public TextView emailTitle;
    public TextView codeTitle;
    /**
     * Requests a verification code, disabled until the email text passes the length and "@"
     * pre-check.
     */
    public Button getCodeButton;

    public EmailLoginPanel(Activity activity) {
        super(activity, UiStyleConfig.getInstance().getOrCreateModule("loginUi"));
    }

    @Override
    public void bindSubclassViews() {
        // Every id is resolved by name at runtime through ResUtil against the current activity, so
        // these names must match the layout.
        emailLayout = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_layout_email_Login"));
        emailLoginButton = (ImageView)rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_email_login"));
        emailField = findViewById(ResUtil.getId(currentActivity, "mqaw_login_ed_email"));
        codeField  = findViewById(ResUtil.getId(currentActivity, "mqaw_ed_email_identifying_code"));
        emailTitle = findViewById(ResUtil.getId(currentActivity, "mqaw_ed_title_login_email"));
        codeTitle  = findViewById(ResUtil.getId(currentActivity, "mqaw_ed_title_email_logincode"));
        getCodeButton = findViewById(ResUtil.getId(currentActivity, "mqaw_email_btn_get_identifying_code"));

        // Start disabled and unselected so no code can be requested before the email watcher
        // accepts input.
        if (this.getCodeButton != null) {
            this.getCodeButton.setEnabled(false);
            this.getCodeButton.setSelected(false);
        }

        MqawEditText editText;
        if (null != this.emailField) {
            editText = this.emailField;
            editText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    int len = charSequence.length();

                    boolean enableRegBtn;
                    boolean isContainGettingCode;
                    if (len > 0) {
                       // Floating title appears as soon as any text is typed and hides again on
                       // empty.
                       EmailLoginPanel.this.emailTitle.setVisibility(View.VISIBLE);
                        enableRegBtn = true;
                        if (charSequence.length() < 6 || !charSequence.toString().contains("@")) {
                            enableRegBtn = false;
                        }

                        EmailLoginPanel.this.getCodeButton.setEnabled(enableRegBtn);
                        EmailLoginPanel.this.getCodeButton.setSelected(enableRegBtn);
                    } else {
                        EmailLoginPanel.this.emailTitle.setVisibility(View.GONE);
                        isContainGettingCode = false;
                        EmailLoginPanel.this.getCodeButton.setEnabled(isContainGettingCode);
                        EmailLoginPanel.this.getCodeButton.setSelected(isContainGettingCode);
                    }

                    // The flag is reused for the login button, enabled only when both fields hold
                    // text. The code watcher applies the same rule, so editing either field keeps
                    // it current.
                    enableRegBtn= false;
                    if (charSequence.length() > 0 && !StringUtils.isEmpty(EmailLoginPanel.this.codeField.getText()) ) {
                        enableRegBtn =true;
                    }
                    EmailLoginPanel.this.loginButton.setEnabled(enableRegBtn);
                }

                public void afterTextChanged(Editable editable) {

                }
            });
        }

        editText = this.codeField;
        // The code field toggles its own title and applies the same both-fields-non-empty rule to
        // the login button.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int len = charSequence.length();

                if (len > 0) {
                    EmailLoginPanel.this.codeTitle.setVisibility(View.VISIBLE);
                } else {
                    EmailLoginPanel.this.codeTitle.setVisibility(View.GONE);
                }

                boolean enableFlag = false;
                if (charSequence.length() > 0 && !StringUtils.isEmpty(EmailLoginPanel.this.emailField.getText()) ) {
                    enableFlag = true;
                }

                EmailLoginPanel.this.loginButton.setEnabled(enableFlag);
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taps are ignored whenever AppInfoUtils.isClickAllowed returns false.
                if(AppInfoUtils.isClickAllowed()){
                    String email = EmailLoginPanel.this.emailField.getText().toString().trim();

                    CharSequence errMsg;
                    // validateEmail returns LoginValidator.okResult on success; any other result
                    // is cast to String and shown as a toast. On success the request uses an empty
                    // first argument, BindType.LOGIN and LoginTypeEnum.EMAIL, and also receives
                    // the button itself.
                    if(LoginValidator.okResult.equals((errMsg = LoginValidator.validateEmail(email, EmailLoginPanel.this.currentActivity)))) {
                        VcodeManager.getInstance().requestVcode(EmailLoginPanel.this.currentActivity, "", email, BindType.LOGIN, LoginTypeEnum.EMAIL, EmailLoginPanel.this.getCodeButton);
                    } else {
                        LoginManager.getOrCreateInstance().showToast((String) errMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onLoginClicked() {
        // Both type fields become SDK, and the views switch back to the account frame with the
        // email switch shown.
        defaultLoginType = currentLoginType = LoginTypeEnum.SDK;
        if (emailLoginButton != null) {
            emailLoginButton.setVisibility(View.VISIBLE);
        }
        if (accountLoginButton != null) {
            accountLoginButton.setVisibility(View.GONE);
        }
        if (emailLayout != null) {
            emailLayout.setVisibility(View.GONE);
        }
        if (accountLoginFrame != null) {
            accountLoginFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAccountViewsReady() {
    }

    @Override
    public void initAccountList() {
        // The email section shows only when the current type is EMAIL; any other type shows the
        // account frame and the switch into email mode.
        if (LoginTypeEnum.EMAIL.equals(currentLoginType)) {
            if (emailLoginButton != null) {
                emailLoginButton.setVisibility(View.GONE);
            }
            if (accountLoginButton != null) {
                accountLoginButton.setVisibility(View.VISIBLE);
            }

            if (emailLayout != null) {
                emailLayout.setVisibility(View.VISIBLE);
            }
            if (this.accountLoginFrame != null) {
                this.accountLoginFrame.setVisibility(View.GONE);
            }
        } else {
            if (this.accountLoginButton != null) {
                this.accountLoginButton.setVisibility(View.GONE);
            }
            if (emailLayout != null) {
                emailLayout.setVisibility(View.GONE);
            }
            if (this.accountLoginFrame != null) {
                this.accountLoginFrame.setVisibility(View.VISIBLE);
            }
            if (emailLoginButton != null) {
                emailLoginButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initRegisterLink() {

    }

    @Override
    public void initLoginButtons() {
        final Activity activity = this.currentActivity;
        // The register text becomes the email-only wording only when the register mode is
        // non-empty and not "1". An empty mode or "1" keeps the layout's text.
        final String noPhoneRegisterText =  LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_only_email_register"));
        String sdkId = SdkBaseInfo.getRegisterMode(this.currentActivity);
        if (!StringUtils.isEmpty(sdkId) && !"1".equals(sdkId)) {
            ((TextView)this.registerNowView).setText(noPhoneRegisterText);
        }
    }

    @Override
    public void initMoreButton() {
        if (emailLoginButton != null) {
            // Without a bound emailLoginButton, nothing here installs a way into email mode.
            emailLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmailLogin();
                }
            });

        }
    }

    public void showEmailLogin() {
        defaultLoginType = currentLoginType = LoginTypeEnum.EMAIL;
        if (emailLoginButton != null) {
            emailLoginButton.setVisibility(View.GONE);
        }
        if (accountLoginButton != null) {
            accountLoginButton.setVisibility(View.VISIBLE);
        }
        if (emailLayout != null) {
            emailLayout.setVisibility(View.VISIBLE);
        }
        if (accountLoginFrame != null) {
            accountLoginFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEarlyViews() {
        // Header views are bound separately from bindSubclassViews and resolved the same way by
        // resource name.
        backButton = rootView.findViewById(ResUtil.getId(currentActivity, "mqaw_back"));
        titleText = findViewById(ResUtil.getId(currentActivity, "mqaw_login_title_text"));
    }

    @Override
    public View getHeaderView() {
        return backButton;
    }

    @Override
    public LoginTypeEnum getDefaultLoginType() {
        // EMAIL is returned whatever the current state.
        return LoginTypeEnum.EMAIL;
    }

    @Override
    public String getAccountText() {
        // In EMAIL mode the account text comes from the email field. Otherwise it comes from the
        // inherited accountEdit, cast to MqawEditText. Both results are trimmed.
        if (LoginTypeEnum.EMAIL.equals(currentLoginType)){
            String value = emailField.getText().toString();
            return value == null ? "" : value.trim();
        } else {
            String value = ((MqawEditText) this.accountEdit).getText().toString();
            return value == null ? "" : value.trim();
        }
    }

    /**
     * The email panel has its own layout, which the loginUi config may replace.
     */
    @Override
    public String getResolvedTheme() {
        return this.getConfig().resolveLayout(this.currentActivity, "mqaw_login_email");
    }

    @Override
    public String getCodeText() {
        // The code is taken trimmed from the email section's code field, whichever mode is active.
        String value = codeField.getText().toString();
        return value == null ? "" : value.trim();
    }

    @Override
    public boolean shouldHandleAction(int loginTypeId) {
        // Both SDK and EMAIL ids are accepted because the panel hosts both sections. intValue()
        // turns each comparison into a numeric one instead of an Integer reference match.
        return loginTypeId == LoginTypeEnum.SDK.getLoginTypeId().intValue() || loginTypeId == LoginTypeEnum.EMAIL.getLoginTypeId().intValue();
    }
  
}
