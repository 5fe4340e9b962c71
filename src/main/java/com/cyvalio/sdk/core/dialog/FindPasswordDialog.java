/*
 * Dialog for resetting a password by phone. The user types a phone number, requests a verification
 * code, then enters the code and a new password. Confirm checks the three fields in order and
 * sends the reset request through an AsyncLoader. On success the account is saved to AccountStore,
 * and a success dialog either closes this dialog or hands off to the account flow for an automatic
 * login, depending on keepSession. While shown, the dialog is registered with SkinManager for
 * theme updates. initViews builds the layout once and wires text watchers that show field labels
 * and enable the buttons.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.navigation.NavigationManager;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.stack.LoadingDialogHelper;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.model.UserInfo2;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

public class FindPasswordDialog
        extends BaseDialog2 {

    public static final int REQUEST_CODE = 753951;
    public Activity mActivity;
    public AccountStore accountStore;
    public TextView phoneTitleView;
    public MqawEditText phoneEdit;
    public TextView codeTitleView;
    public MqawEditText codeEdit;
    public TextView newCodeTitleView;
    public MqawEditText passwordEdit;
    public Button confirmButton;
    public String lastPhone = "";
    public String errorMessage = "";

    public ImageView eyeImage;
    public RelativeLayout eyeLayout;
    /**
     * Holds the latest reset request; assigned each time submitPasswordReset passes validation.
     */
    public AsyncLoader<Result2> loginTask = null;
    public View backView;
    /**
     * When true, the back button reopens the login dialog and confirming a successful reset closes
     * the account dialog and starts autoLogin(true, null). When false, both paths only dismiss
     * this dialog.
     */
    public boolean keepSession;

    public static final int COUNTDOWN_SECONDS = 60;
    public TextView servicesTitleView;
    public static boolean sRetainFlag;
    public LoadingDialogHelper helper;
    public View rootView;
    public Button getCodeButton;
    public ImageView secondaryImage;

    /**
     * The dialog style is looked up by name through ResUtil. The AccountStore is built on the
     * activity's base context.
     */
    public FindPasswordDialog(Activity activity, boolean keepSession) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        mActivity = activity;
        this.accountStore = new AccountStore(mActivity.getBaseContext());
        this.keepSession = keepSession;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // initViews returns early once rootView is set, so repeated onCreate calls do not inflate
        // or wire the views twice.
        super.onCreate(bundle);
        initViews();
    }

    @Override
    public void dismiss() {
        // Unregisters before dismissing so SkinManager stops sending theme updates to a closed
        // dialog; this pairs with the registration in show.
        SkinManager.getInstance().unregisterObserver(this);
        super.dismiss();
    }

    @Override
    public void show() {
        // Registers only after super.show. If a skin is already active, onThemeUpdate is applied
        // right away instead of waiting for the next change notification.
        super.show();
        SkinManager.getInstance().registerObserver(this);
        if (SkinManager.getInstance().isSkinActive()) {
            onThemeUpdate();
        }
    }

    /**
     * Checks the trimmed phone, then the code, then the password. It stops at the first result
     * that isn't LoginValidator.okResult and shows that result string as a toast. Only when all
     * three pass does it start the request and show the waiting dialog.
     */
    public final void submitPasswordReset() {
        String phone = phoneEdit.getText().toString().trim();
        String check = LoginValidator.validatePhone(phone, getContext());
        if (check.equals(LoginValidator.okResult)) {
            String code = codeEdit.getText().toString().trim();
            check = LoginValidator.validateVerifyCode(code, getContext());
            if (check.equals(LoginValidator.okResult)) {
                String password = passwordEdit.getText().toString().trim();
                check = LoginValidator.validatePassword(LoginTypeEnum.SDK, password, getContext());
                if (check.equals(LoginValidator.okResult)) {
                    (this.loginTask = new AsyncLoader<Result2>() {


                        @Override
                        public void onStart() {

                        }

                        @Override
                        public Activity getActivity() {
                            return FindPasswordDialog.this.mActivity;
                        }

                        @Override
                        public LoginResponse doInBackground() {
                            // Sends phone, new password and code with the MOBILE login type. The
                            // LoginResponse returned here is what onResult receives.
                            return ApiRequester.getInstance(FindPasswordDialog.this.getContext()).requestFindPassword(phone, password, code, LoginTypeEnum.MOBILE);
                        }

                        @Override
                        public void onResult(Result2 result) {
                            // The waiting dialog is closed before any branch, so it also goes away
                            // when a null result is reported as a network error.
                            LoginManager.getOrCreateInstance().dismissWaitingDialog();
                            if (result == null) {
                                LoginManager.getOrCreateInstance().showToast(LangUtil.getStringById(FindPasswordDialog.this.getContext(), ResUtil.getStringId(FindPasswordDialog.this.getContext(), "mqaw_netwrok_error")));
                                return;
                            }
                            // The cast relies on doInBackground always producing a LoginResponse.
                            LoginResponse loginResponse = (LoginResponse) result;
                            UserInfo2 userInfo = loginResponse.userInfo;
                            // Code 0 counts as success. The account is saved as an active,
                            // auto-login record stamped with the current time and carrying the
                            // returned token, user id and login type.
                            if (loginResponse.code == 0) {
                                AccountStore.AccountRecord accountRecord = new AccountStore.AccountRecord();
                                accountRecord.autoLoginFlag = 1;
                                accountRecord.userName = userInfo.account;
                                accountRecord.token = userInfo.token;
                                accountRecord.userId = userInfo.userId;
                                accountRecord.state = LoginStates.stateActive;
                                accountRecord.loginType = userInfo.loginType.getLoginTypeId();
                                accountRecord.lastLoginTime = System.currentTimeMillis();
                                accountRecord.status = 0;
                                // Updates when the store already has a matching record and inserts
                                // otherwise, so repeated resets don't add a second entry. What
                                // counts as matching is decided by AccountStore.contains.
                                if (FindPasswordDialog.this.accountStore.contains(accountRecord)) {
                                    FindPasswordDialog.this.accountStore.update(accountRecord);
                                } else {
                                    FindPasswordDialog.this.accountStore.insert(accountRecord);
                                }

                                String content = LangUtil.getString(FindPasswordDialog.this.mActivity, "R.string.mqaw_rst_success");
                                String confirmText = LangUtil.getString(FindPasswordDialog.this.mActivity, "R.string.mqaw_confirm");
                                String tips = LangUtil.getString(FindPasswordDialog.this.mActivity, "R.string.mqaw_onekey_login_tips_title");
                                // The content string is rendered as HTML. Because the dialog is
                                // not cancelable, the user must press confirm, and that is where
                                // the keepSession branch runs.
                                new MaterialDialog.Builder(FindPasswordDialog.this.mActivity)
                                        .content(Html.fromHtml(content))
                                        .title(tips)
                                        .positiveText(confirmText)
                                        .cancelable(false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                if (FindPasswordDialog.this.keepSession) {
                                                    LoginManager.getOrCreateInstance().dismissAccountDialog();
                                                    LoginManager.getOrCreateInstance().autoLogin(true, null);
                                                } else {
                                                    FindPasswordDialog.this.dismiss();
                                                }
                                            }
                                        }).show();
                                return;
                            }
                            // Failure path: the server message is toasted and the code field is
                            // cleared, so a fresh code must be entered. With a null or empty
                            // message nothing happens and the code field keeps its text.
                            String message = loginResponse.message;
                            if (message != null && !"".equals(message)) {
                                LoginManager.getOrCreateInstance().showToast(loginResponse.message);
                                FindPasswordDialog.this.codeEdit.setText("");
                            }
                        }
                    }).execute();
                    // Shown after execute is called; onResult dismisses it on every path.
                    LoginManager.getOrCreateInstance().showWaitingDialog();
                    return;
                }
                // Reached when the password check fails. The validator's returned string doubles
                // as the toast text, as it does for the code and phone failures below.
                LoginManager.getOrCreateInstance().showToast(check);
                return;
            }
            LoginManager.getOrCreateInstance().showToast(check);
            return;
        }
        LoginManager.getOrCreateInstance().showToast(check);
    }

    /**
     * Order matters here. initWindow runs before inflating. The back view and title are found on
     * rootView directly, and the remaining views are found only after setContentView, when they
     * can be found through the dialog.
     */
    public final void initViews() {
        if (rootView != null) {
            return;
        }
        initWindow();
        this.rootView = getLayoutInflater().inflate(
                ResUtil.getLayoutId(this.mActivity, "mqaw_fragment_find_password"), null);
        this.backView = rootView.findViewById(ResUtil.getId(mActivity, "mqaw_back"));
        TextView titleDesc = rootView.findViewById(ResUtil.getId(mActivity, "mqaw_title_desc"));
        titleDesc.setText(LangUtil.getStringById(mActivity, ResUtil.getStringId(mActivity, "mqaw_find_by_phone_13")));
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (FindPasswordDialog.this.keepSession) {
                    LoginManager.getOrCreateInstance().showLoginDialog();
                }
            }
        });
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        //获取忘记密码页面手机号的描述
        this.phoneTitleView = (TextView) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_ed_title_resetPhone"));

        //获取忘记密码手机号输入框
        this.phoneEdit = (MqawEditText) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_ed_phone"));
        //获取忘记密码页面验证码的描述
        this.codeTitleView = (TextView) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_ed_title_resetCode"));

        //获取忘记密码验证码输入框
        this.codeEdit = (MqawEditText) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_ed_identifying_code"));
        //获取忘记密码页面密码的描述
        this.newCodeTitleView = (TextView) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_ed_title_newCode"));
        //获取忘记密码密码输入框
        this.passwordEdit = (MqawEditText) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_ed_password"));
        //获取忘记密码确定按钮
        this.confirmButton = (Button) findViewById(ResUtil.getId(mActivity.getBaseContext(), "mqaw_btn_confirm"));
        //获取忘记密码服务条款按钮
        this.servicesTitleView = (TextView) findViewById(ResUtil.getId(mActivity, "mqaw_txt_title_services"));
        // The get-code button is enabled only at 11 or more characters; for example 10 digits
        // keeps it disabled and 11 enables it. getCodeButton is assigned further down, and this
        // watcher reads it only when the text changes after setup.
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
            }

            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    FindPasswordDialog.this.phoneTitleView.setVisibility(View.VISIBLE);

                    if (charSequence.length() >= 11) {
                        FindPasswordDialog.this.getCodeButton.setEnabled(true);
                        FindPasswordDialog.this.getCodeButton.setSelected(true);
                    } else {
                        FindPasswordDialog.this.getCodeButton.setEnabled(false);
                        FindPasswordDialog.this.getCodeButton.setSelected(false);
                    }
                } else {
                    FindPasswordDialog.this.phoneTitleView.setVisibility(View.GONE);
                }
                // Confirm is enabled only while this field and the other two all hold text. The
                // code and password watchers apply the same rule from their own side, so typing in
                // any field re-evaluates it.
                if (charSequence.length() <= 0 || StringUtils.isEmpty(codeEdit.getText())
                        || StringUtils.isEmpty(passwordEdit.getText())) {
                    FindPasswordDialog.this.confirmButton.setEnabled(false);
                } else {
                    FindPasswordDialog.this.confirmButton.setEnabled(true);
                }
            }
        });
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
            }

            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Shows the code label while the field has text and hides it when the field is empty.
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    FindPasswordDialog.this.codeTitleView.setVisibility(View.VISIBLE);
                } else {
                    FindPasswordDialog.this.codeTitleView.setVisibility(View.GONE);
                }
                if (charSequence.length() <= 0 || StringUtils.isEmpty(phoneEdit.getText())
                        || StringUtils.isEmpty(passwordEdit.getText())) {
                    FindPasswordDialog.this.confirmButton.setEnabled(false);
                } else {
                    FindPasswordDialog.this.confirmButton.setEnabled(true);
                }
            }
        });
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable editable) {
            }

            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Shows the new-password label while the field has text and hides it when the field is
            // empty.
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    FindPasswordDialog.this.newCodeTitleView.setVisibility(View.VISIBLE);
                } else {
                    FindPasswordDialog.this.newCodeTitleView.setVisibility(View.GONE);
                }
                if (charSequence.length() <= 0 || StringUtils.isEmpty(phoneEdit.getText())
                        || StringUtils.isEmpty(codeEdit.getText())) {
                    FindPasswordDialog.this.confirmButton.setEnabled(false);
                } else {
                    FindPasswordDialog.this.confirmButton.setEnabled(true);
                }
            }
        });
        this.eyeLayout = (RelativeLayout) findViewById(ResUtil.getId(this.mActivity, "mqaw_find_eye"));
        this.eyeImage = (ImageView) findViewById(ResUtil.getId(this.mActivity.getBaseContext(), "mqaw_find_eye_img"));
        // Starts in the hidden state: unselected, with the eye-off image. This matches the state
        // the toggle returns to.
        this.eyeImage.setSelected(false);
        this.eyeImage.setBackgroundResource(ResUtil.getDrawableId(this.mActivity.getBaseContext(), "mqaw_eye_off"));
        // Switches the password field between masked and visible input types. The image's selected
        // flag tracks which one is active, so each click flips both together.
        this.eyeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Selected means visible.
                if (FindPasswordDialog.this.eyeImage.isSelected()) {
                    FindPasswordDialog.this.eyeImage.setSelected(false);
                    FindPasswordDialog.this.eyeImage.setBackgroundResource(ResUtil.getDrawableId(mActivity.getBaseContext(), "mqaw_eye_off"));
                    FindPasswordDialog.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    return;
                }
                FindPasswordDialog.this.eyeImage.setSelected(true);
                FindPasswordDialog.this.eyeImage.setBackgroundResource(ResUtil.getDrawableId(mActivity.getBaseContext(), "mqaw_eye_on"));
                FindPasswordDialog.this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
        });
        this.getCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));
        // Starts disabled until the phone watcher sees at least 11 characters.
        this.getCodeButton.setEnabled(false);
        this.getCodeButton.setSelected(false);
        this.getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is validated again here because the watcher only checks length. A
                // valid number requests a FINDPWD code over MOBILE, and the button itself is
                // handed to VcodeManager. An invalid one toasts the validator's message.
                if (AppInfoUtils.checkClickable()) {
                    String phone = FindPasswordDialog.this.phoneEdit.getText().toString().trim();
                    String vaildCode = LoginValidator.validatePhone(phone, mActivity);
                    if (vaildCode != null && vaildCode.equals(LoginValidator.okResult)) {
                        VcodeManager.getInstance().requestVcode(mActivity, "", phone, BindType.FINDPWD, LoginTypeEnum.MOBILE, getCodeButton);
                    } else {
                        LoginManager.getOrCreateInstance().showToast(vaildCode);
                    }
                }
            }

        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Goes through the same checkClickable gate as the get-code button before
                // submitting.
                if (AppInfoUtils.checkClickable()) {
                    FindPasswordDialog.this.submitPasswordReset();
                }
            }
        });
        this.servicesTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NavigationManager.getInstance().openPage(FindPasswordDialog.this.mActivity, 2);
            }
        });
    }
}
