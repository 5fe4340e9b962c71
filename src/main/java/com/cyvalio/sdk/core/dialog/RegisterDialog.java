/*
 * Account registration dialog: the user enters a username and password, must tick the agreement
 * box, and the input is validated before a RegisterTask calls ApiRequester in the background. On
 * success the account is written to AccountStore, the registration is reported to
 * AppLogDispatcher, and a new UserInfo is handed to LoginManager.onLoginSucceeded. When the server
 * answers with a captcha, WebViewActivity is opened. Its VcodeCallback stores the result in the
 * CaptchaData and starts a fresh task with the same credentials. Each start shows the LoginManager
 * waiting dialog, and onPostExecute dismisses it.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.navigation.NavigationManager;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.CaptchaData;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.BbsInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.pay.WebViewActivity;

import java.util.ArrayList;

/**
 * 账号注册 Dialog
 */
public class RegisterDialog extends BaseDialog2 {

    public Activity activity;
    public RegisterDialog dialog;
    public MqawEditText usernameInput, passwordInput;
    public TextView usernameTitle, passwordTitle, servicesTitle;
    public Button registerButton;
    public ImageView eyeImage;
    public RelativeLayout eyeLayout;
    public RelativeLayout backLayout;
    public CheckBox agreementCheck;
    public TextView userAgreementText, privacyText;
    public LinearLayout termsLayout;
    /**
     * Holds the most recently started task; every startRegisterTask call replaces it.
     */
    public AsyncLoader<BbsInfo> registerTask = null;
    public ArrayList<AccountStore.AccountRecord> accounts = new ArrayList<>();
    /**
     * Persists the registered account in onPostExecute; it is created in the constructor, so it
     * exists before any task can run.
     */
    public AccountStore accountStore;
    public View rootView;

    public RegisterDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountStore = new AccountStore(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Inflated without a parent and installed as the content view further down, so the
        // findViewById calls below resolve against this layout.
        rootView = getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_account_register"), null);
        backLayout = rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));
        // Back closes this dialog and reopens the login dialog instead of only closing.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LoginManager.getOrCreateInstance().showLoginDialog();
            }
        });
        setContentView(rootView);
        // Touches outside do not close the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        usernameInput = findViewById(ResUtil.getId(activity, "mqaw_register_username"));
        passwordInput = findViewById(ResUtil.getId(activity, "mqaw_register_password"));
        usernameTitle = findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_account"));
        passwordTitle = findViewById(ResUtil.getId(activity, "mqaw_ed_title_rgst_pwd"));
        registerButton = findViewById(ResUtil.getId(activity, "mqaw_register"));
        eyeLayout = findViewById(ResUtil.getId(activity, "mqaw_regist_eye"));
        eyeImage = findViewById(ResUtil.getId(activity, "mqaw_regist_eye_img"));
        termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_register_terms_layout"));
        userAgreementText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_tv_user_agreement"));
        privacyText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_tv_user_private"));
        agreementCheck = (CheckBox)findViewById(ResUtil.getId(activity, "mqaw_regist_agreement_check"));
        servicesTitle = (TextView) findViewById(ResUtil.getId(activity, "mqaw_txt_title_services"));
        servicesTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.getInstance().open(activity, 2);
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public final void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
                // The floating title is visible only while the field holds text.
                if (charSequence.length() > 0) {
                    usernameTitle.setVisibility(View.VISIBLE);
                } else {
                    usernameTitle.setVisibility(View.GONE);
                }
                // Each watcher also checks the other field, so the button is enabled only when
                // both are non-empty. For example, with username "a" and an empty password it
                // stays disabled, and typing "x" as the password enables it.
                if (charSequence.length() > 0
                        && StringUtils.isEmpty(passwordInput.getText()) == false) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable editable) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public final void onTextChanged(final CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.length() > 0) {
                    passwordTitle.setVisibility(View.VISIBLE);
                } else {
                    passwordTitle.setVisibility(View.GONE);
                }
                if (charSequence.length() > 0
                        && StringUtils.isEmpty(usernameInput.getText()) == false) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public final void afterTextChanged(Editable editable) {

            }
        });
        // 关掉密码明文显示
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the masked and visible password input types and swaps the
                // drawable to match the new state.
                if(eyeImage.isSelected()){
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Registration proceeds only with the box ticked; otherwise a tip is toasted and
                // the terms row shakes to point at the box.
                if (agreementCheck.isChecked()) {
                    submit();
                } else {
                    String notChecked = LangUtil.getStringByKey(activity, "R.string.mqaw_priavateagreement_tip");
                    LoginManager.getOrCreateInstance().showToast(notChecked);
                    if (termsLayout != null) {
                        Animation shake = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "mqaw_translate_checkbox_shake"));
                        termsLayout.startAnimation(shake); //开始动画
                    }
                }
            }
        });
        // 协议地址
        final String useragreementUrl =SdkBaseInfo.getUserAgreementUrl(activity);
        final String privacyagreementUrl =SdkBaseInfo.getPrivacyPolicyUrl(activity);
        // Made visible unconditionally here; the region check further down may hide it again.
        termsLayout.setVisibility(View.VISIBLE);
        // The box is pre-ticked only when the check mode is 1 and the accounts list is not empty.
        if (SdkBaseInfo.getAgreementCheckMode(activity) == 1 && accounts.size() >= 1) {
            if(agreementCheck !=null){
                agreementCheck.setChecked(true);
            }
        }
        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming in the policy dialog ticks the box, a failure clears it, and
                // cancelling leaves it unchanged.
                PolicyWebDialog myWebDialog = new PolicyWebDialog(activity,"用户协议",useragreementUrl,new LoginListener2(){
                    @Override
                    public void onSuccess(String uid){
                        //如果点击确定，自动勾上
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel(String message){
                    }

                    @Override
                    public void onFailed(String message){
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(false);
                        }
                    }
                });
                myWebDialog.show();
            }
        });
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tick and clear behaviour as the user agreement link, using the privacy
                // policy URL.
                PolicyWebDialog myWebDialog =new PolicyWebDialog(activity,"隐私政策",privacyagreementUrl,new LoginListener2(){
                    @Override
                    public void onSuccess(String uid){
                        //如果点击确定，自动勾上
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(true);
                        }
                    }

                    @Override
                    public void onCancel(String message){
                    }

                    @Override
                    public void onFailed(String message){
                        if (agreementCheck != null) {
                            agreementCheck.setChecked(false);
                        }
                    }
                });
                myWebDialog.show();
            }
        });

        // 非国内版本：隐藏协议条目并自动勾选
        if (!(AppConstants.region.equals(Region.INLAND))) {
            termsLayout.setVisibility(View.GONE);
            // With the box ticked and the row hidden, the register button goes straight to submit.
            this.agreementCheck.setChecked(true);
        }
        // 指定渠道隐藏服务条款入口
        LinearLayout layout = (LinearLayout) findViewById(ResUtil.getId(activity, "mqaw_txt_layout_services"));
        // The services row may be absent from the layout, hence the null check; it is hidden only
        // for channel "11011".
        if (layout != null ) {
            String channel = AppInfoUtils.getChannelId(activity);
            if("11011".equals(channel)){
                layout.setVisibility(View.GONE);
            }
        }
    }

    public MqawEditText getPasswordInput() {
        return passwordInput;
    }

    public MqawEditText getUsernameInput() {
        return usernameInput;
    }

    public Button getRegisterButton() {
        return registerButton;
    }

    /**
     * Both fields are trimmed, so "  bob " is sent as "bob". The name is validated first, and the
     * password only if the name passes. The first message that differs from okResult is toasted
     * and nothing is sent. Only when both pass does registration start, with no captcha.
     */
    public final void submit() {// 提交帐号
        final String username = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        String errorString = "";
        errorString = LoginValidator.validateLoginName(LoginTypeEnum.SDK, username, getContext(), null);
        if (errorString.equals(LoginValidator.okResult)) {
            errorString = LoginValidator.validatePassword(LoginTypeEnum.SDK, password, getContext());
            if (errorString.equals(LoginValidator.okResult) == false) {
                LoginManager.getOrCreateInstance().showToast(errorString);
                return;
            }
        } else {
            LoginManager.getOrCreateInstance().showToast(errorString);
            return;
        }
        this.startRegisterTask(username, password, null);//执行注册
    }

    /**
     * Called from submit with a null captcha and from VcodeCallback with a solved one. Each call
     * builds a new task and shows the waiting dialog, which onPostExecute closes.
     */
    public final void startRegisterTask(String username, String password, CaptchaData captchaData) {
        registerTask = new RegisterTask(this, username, password, captchaData);
        registerTask.execute();
        LoginManager.getOrCreateInstance().showWaitingDialog();
    }

    /**
     * 注册Task
     */
    public class RegisterTask extends AsyncLoader<BbsInfo> {
        public final RegisterDialog dialog;
        public final String username;
        public final String password;
        public final CaptchaData captchaData;

        public RegisterTask(final RegisterDialog dialog, final String username,
                            final String password, CaptchaData captchaData) {
            this.dialog = dialog;
            this.username = username;
            this.password = password;
            this.captchaData = captchaData;
        }

        @Override
        public Activity getActivity() {
            // Returns the outer dialog's activity, not a field of this task.
            return activity;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public BbsInfo doInBackground() {
            // The third argument is always an empty string; captchaData is null on the first
            // attempt.
            return ApiRequester.getInstance(dialog.getContext()).requestUserRegister(username,
                    password, "", captchaData);// 注册
        }

        @Override
        public void onPostExecute(BbsInfo data) {
            // Dismissed before branching, so the waiting dialog closes whatever the outcome.
            LoginManager.getOrCreateInstance().dismissWaitingDialog();
            // There are four outcomes: no response toasts a network error, code 0 is success, a
            // captcha starts verification, and anything else toasts the server message when it is
            // non-empty.
            if (data == null) {// 网络错误
                String strNetError = LangUtil.getString(dialog.getContext(),
                        ResUtil.getStringId(activity, "mqaw_netwrok_error"));
                LoginManager.getOrCreateInstance().showToast(strNetError);
            } else if (data.code == 0) { // 注册成功
                // 获取到新账号
                AccountStore.AccountRecord rcd = new AccountStore.AccountRecord();
                rcd.autoLoginFlag = 1;
                rcd.userName = username;
                rcd.password = password;
                rcd.loginType = SdkSession.getLoginType(activity.getBaseContext());
                rcd.sessionKey = SdkSession.getSessionKey(activity);
                rcd.state = LoginStates.stateActive;
                rcd.nickName = data.user.displayName;
                rcd.status = SdkSession.getStatus(activity);
                // 判断是否需要保存账号到盒子
                if (LoginManager.getOrCreateInstance().showSavedPassword) {
                    rcd.accountKey = LoginManager.getOrCreateInstance().savedAccountKey;
                }
                // A record that the store already contains is updated instead of being inserted a
                // second time.
                if (accountStore.contains(rcd)) {
                    accountStore.update(rcd);
                } else {
                    accountStore.insert(rcd);
                }
                String strRegSuccess = LangUtil.getString(activity.getBaseContext(),
                        ResUtil.getStringId(activity, "mqaw_reg_succeeded"));
                LoginManager.getOrCreateInstance().showToast(strRegSuccess);
                AppLogDispatcher.createInstance().register(LoginTypeEnum.SDK.getChannelPlatform(),rcd.sessionKey,rcd.userName);
                // The user id comes from SdkSession; the display name and token come from the
                // response, and the current time is the timestamp.
                UserInfo newUser = new UserInfo(SdkSession.getUserId(activity.getBaseContext()),
                        data.user.displayName, System.currentTimeMillis(), data.user.userToken, 0);
                SdkBaseInfo.sdkReady = false;
                LoginManager.getOrCreateInstance().onLoginSucceeded(LoginTypeEnum.SDK,newUser, data.title, data.realNameType, data.data.notices);
                LoginManager.getOrCreateInstance().dismissEmailDialog();
            } else if (data.captcha != null) {
                // The callback keeps this task and the server's captcha data so the solved result
                // can be resent; the captcha page opens at captcha.captchaUrl.
                VcodeCallback vcodeCallback = new VcodeCallback(RegisterTask.this, data.captcha);
                WebViewActivity.start(activity,vcodeCallback, data.captcha.captchaUrl, null, "", 1001, null);
            }
            else {
                if (StringUtils.isEmpty(data.message) == false) {
                    LoginManager.getOrCreateInstance().showToast(data.message);
                }
            }
        }

        /**
         * Receives the captcha page's result and either retries registration or reports the
         * failure.
         */
        public class VcodeCallback implements PayListener {
            public final RegisterTask task;
            public final CaptchaData captchaData;
            public VcodeCallback(RegisterTask task, CaptchaData data) {
                this.task = task;
                this.captchaData = data;
            }

            @Override
            public void onResult(ApiResponse apiResp) {
                // A null response toasts the verification failure message. Code "0" with non-empty
                // data retries. Any other response toasts the response message.
                if (apiResp == null) {
                    String error = LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_fail"));
                    LoginManager.getOrCreateInstance().showToast(error);
                } else if (!StringUtils.isEmpty(apiResp.getCode()) && apiResp.getCode().equals("0") && !StringUtils.isEmpty(apiResp.getData())) {
                    // The solved value is written into the same CaptchaData object that the server
                    // returned, and it is sent along with the retry.
                    captchaData.setResult(apiResp.getData());
                    // Goes back through the outer dialog, so a new RegisterTask replaces
                    // registerTask and the waiting dialog is shown again.
                    task.dialog.startRegisterTask(task.username, task.password, captchaData);
                } else {
                    LoginManager.getOrCreateInstance().showToast(apiResp.getMessage());
                }

            }

        }
    }

}
