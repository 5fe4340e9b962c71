/*
 * Binds an email address to the current session's account, either through a typed email plus
 * verification code or through a third-party bind flow that starts automatically when the dialog
 * is shown. Field listeners keep the labels, the underline buttons and the code and submit buttons
 * in step with whether each field has text, while real validation waits for sendVerifyCode and
 * submitBind. Both paths end in submitBind, which checks the session token and the inputs and then
 * runs an AsyncLoader that sends the bind request. The result closes the waiting dialog and either
 * reports success through the callback and dismisses, or shows an error toast.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.login2.SdkLoginManager;
import com.cyvalio.sdk.core.result.BindAccountResult;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.listener.BindResultListener;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

public class EmailBindDialog extends BaseDialog {

    //标题栏
    public QGTitleBar titleBar;
    public QGEditText emailEdit, codeEdit;
    public Button codeButton, submitButton;
    public String emailAddress;
    public TextView emailLabel, codeLabel;
    public Button emailLine, codeLine;
    //获取验证码
    public final static int COUNTDOWN_SECONDS = 60;
    /**
     * Holds the loader from the latest submitBind call; each call replaces it.
     */
    public AsyncLoader<Result2> bindTask = null;
    public AsyncTask<String, Integer, Integer> countdownTask = null;
    /**
     * Receives onBindResult(0, 1) after a successful bind; it may be null, and the call is then
     * skipped.
     */
    public BindResultListener callback;
    /**
     * Static, so this value is shared by every instance of the dialog.
     */
    public static boolean isCountingDown = false;
    public String pendingToken = "";
    public String pendingInput;
    public String cachedCode;
    public TextView hintView = null;
    public String lastInput;
    public Activity activity;
    public final static int REQUEST_CODE = 753951;

    public EmailBindDialog(Activity activity, BindResultListener callback) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_email_bind"));
        this.activity = activity;
        this.callback = callback;
        // Outside touches do not dismiss the dialog; the title-bar back and close buttons do.
        setCanceledOnTouchOutside(false);
        initViews();

    }

    @Override
    public void onClicks(int id) {
        if (id == codeButton.getId()) {
            String inputEmail = emailEdit.getText().trim();
            // sendVerifyCode validates and sends to this field, not its inputEmail argument, so it
            // must be set first.
            emailAddress = inputEmail;
            this.sendVerifyCode(codeButton, inputEmail);
        }
        if (id == submitButton.getId()) {
            // Both fields are trimmed here, submitBind does the real checks, and the email path
            // passes null third-party info.
            submitBind(emailEdit.getText().trim(), codeEdit.getText().trim(), LoginTypeEnum.EMAIL,null);
        }
    }

    @Override
    public void show() {
        super.show();

        // Built on every show. A successful third-party bind reuses submitBind with
        // MOBILE_ONE_KEY, passing the third-party user id in the email slot and a null code, which
        // that type allows.
        SubLoginListener listener = new SubLoginListener() {
            @Override
            public void onSuccess(SubUserInfo subUserInfo) {
                ThirdUserInfo thirdUserInfo = new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(),subUserInfo.thirdUserId,
                        subUserInfo.name,subUserInfo.token,subUserInfo.email,subUserInfo.mobile,subUserInfo.avatar,subUserInfo.unionid);
                EmailBindDialog.this.submitBind(thirdUserInfo.getThirdUserId(),null, LoginTypeEnum.MOBILE_ONE_KEY,thirdUserInfo);
            }

            // Failure and cancel are ignored, so the dialog stays open for the typed-email path.
            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onCancel(String msg) {

            }
        };

        // Runs right after super.show(), so the dialog is already visible while the third-party
        // flow is in progress.
        SdkLoginManager.getInstance().bindThirdAccount(activity,"一键绑定",listener);
    }

    private void initViews() {
        // 标题栏
        titleBar = (QGTitleBar) findViewById(getResId("R.id.mqaw_title_bar"));
        emailEdit = findViewById(getResId("R.id.mqaw_phone_bind_num"));
        codeEdit = findViewById(getResId("R.id.mqaw_phone_bind_identify"));
        codeButton = findViewById(getResId("R.id.mqaw_phone_bind_identify_button"));
        submitButton = findViewById(getResId("R.id.mqaw_phone_bind_submit"));

        emailLine = (Button) findViewById(getResId("R.id.mqaw_line_phone"));
        codeLine = (Button) findViewById(getResId("R.id.mqaw_line_code"));


        emailLabel = (TextView) findViewById(getResId("R.id.mqaw_ed_title_phone"));
        codeLabel = (TextView) findViewById(getResId("R.id.mqaw_ed_title_code"));

        // The email field takes email-style text and the code field digits only; the filters cap
        // them at 50 and 6 characters.
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        emailEdit.setFilters(new InputFilter[]{new LengthFilter(50)});
        codeEdit.setFilters(new InputFilter[]{new LengthFilter(6)});

        emailEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The floating label shows only while the field has text.
                if (charSequence.length() > 0) {
                    emailLabel.setVisibility(View.VISIBLE);
                } else {
                    emailLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Getting a code and enabling the email line both need a non-empty email.
                if (emailEdit.getText().length() > 0) {
                    emailLine.setEnabled(true);
                } else {
                    emailLine.setEnabled(false);
                }

                if (emailEdit.getText().length() > 0) {
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setEnabled(false);
                }

                refreshSubmitState();
            }
        });
        // Losing focus hides the label and disables the line even when text remains; gaining focus
        // restores them only if the field is non-empty.
        emailEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    if (emailEdit.getText().length() > 0) {
                        emailLabel.setVisibility(View.VISIBLE);
                        emailLine.setEnabled(true);
                    }
                } else {
                    emailLabel.setVisibility(View.GONE);
                    emailLine.setEnabled(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    codeLabel.setVisibility(View.VISIBLE);
                } else {
                    codeLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The code line follows whether a code has been typed, then the submit button is
                // rechecked against both fields.
                if (codeEdit.getText().length() > 0) {
                    codeLine.setEnabled(true);
                } else {
                    codeLine.setEnabled(false);
                }
                refreshSubmitState();
            }
        });
        codeEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    if (codeEdit.getText().length() > 0) {
                        codeLabel.setVisibility(View.VISIBLE);
                        codeLine.setEnabled(true);
                    }
                } else {
                    codeLabel.setVisibility(View.GONE);
                    codeLine.setEnabled(false);
                }
            }
        });

        // 标题栏返回按钮
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                dismiss();
            }
        });

        // 标题栏关闭按钮
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                dismiss();
            }
        });

        // Only these two buttons get the shared click listener, and the line buttons get none
        // here.
        codeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
    }

    private void refreshSubmitState() {
        // Submit is enabled whenever both fields are non-empty; format checks are left to
        // submitBind, so for example "abc" with "1" still enables it.
        if (emailEdit.getText().length() > 0 && codeEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(Button codeButton, String inputEmail) {
        // Unlike submitBind, the token is read but not validated here, and an invalid email stops
        // with a toast before any request is made.
        String token = SdkSession.getToken(getContext());
        String checkResult = LoginValidator.validateEmail(emailAddress, getContext());
        if (!LoginValidator.okResult.equals(checkResult)) {
            showToast(checkResult);
            return;
        }
        VcodeManager.getInstance().requestVcode(activity, token, emailAddress, BindType.BIND, LoginTypeEnum.EMAIL, codeButton);
    }

    /**
     * The session token is checked first for every bind type. The email type then needs a valid
     * email and code. Any other type needs thirdUserInfo with a non-empty token, and its code may
     * be null.
     */
    public final void submitBind(final String email, final String code, final LoginTypeEnum loginTypeEnum, ThirdUserInfo thirdUserInfo) {
        // Read once and captured by the loader, so the request uses the token as it was at submit
        // time.
        final String token = SdkSession.getToken(getContext());
        // Checked as an SDK login name; a failed check shows its message and sends nothing.
        String checkResult = LoginValidator.validateLoginName(LoginTypeEnum.SDK, token, getContext(), null);
        if(!checkResult.equals(LoginValidator.okResult)){
            showToast(checkResult);
            return;
        }

        if(LoginTypeEnum.EMAIL.equals(loginTypeEnum)) {
            String checkEmail = LoginValidator.validateEmail(email, getContext());
            if (!checkEmail.equals(LoginValidator.okResult)) {
                showToast(checkEmail);
                return;
            }

            // The code is checked only after the email passes, so each submit shows at most one
            // validation toast.
            String checkCode = LoginValidator.validateVerifyCode(code, getContext());
            if (!checkCode.equals(LoginValidator.okResult)) {
                showToast(checkCode);
                return;
            }
        }else{
            // For any non-email type, missing third-party info or an empty third-party token stops
            // the bind with a fixed toast.
            if(thirdUserInfo == null || TextUtils.isEmpty(thirdUserInfo.getToken())){
                showToast("一键绑定失败，请重新尝试");
                return;
            }
        }

        // Each submit builds a new loader and stores it in bindTask.
        this.bindTask = new AsyncLoader<Result2>(){
            @Override
            public Activity getActivity() {
                return EmailBindDialog.this.activity;
            }

            @Override
            public void onPrepare() {

            }

            @Override
            public BindAccountResult doRequest() {
                // Declared to return BindAccountResult, which is why onResult can cast its Result2
                // back to that type.
                return ApiRequester.getInstance(EmailBindDialog.this.getContext()).requestBindUnbindPhone(
                        token, email, code, 1,loginTypeEnum.getLoginTypeId(),thirdUserInfo);
            }

            @Override
            public void onResult(Result2 result) {
                // The waiting dialog opened after execute is closed first, whatever the outcome.
                LoginManager.getOrCreateInstance().dismissWaitingDialog();
                if (result != null) {
                    BindAccountResult r = (BindAccountResult) result;
                    // Code 0 is success: any countdown is cancelled, a done toast is shown, the
                    // callback is told, and the dialog is dismissed.
                    if (r.code == 0) {
                        if (countdownTask != null) {
                            countdownTask.cancel(true);
                        }
                        showToast(LangUtil.getLocalizedString(EmailBindDialog.this.activity, ResUtil.getStringId(EmailBindDialog.this.activity,"mqaw_directly_bind_phone_done")));
                        if (callback != null) {
                            callback.onBindResult(0, 1);
                        }
                        dismiss();
                    } else {
                        // A failure with a null or empty message shows nothing and leaves the
                        // dialog open for another try.
                        if (r.message != null && !"".equals(r.message)) {
                            showToast(r.message);
                        }
                    }
                } else {
                    // A null result is reported as a network error.
                    showToast(LangUtil.getLocalizedString(getContext(), ResUtil.getStringId(EmailBindDialog.this.activity,"mqaw_netwrok_error")));
                }
            }
        };
        this.bindTask.execute();
        // Shown right after the request starts; the dismissWaitingDialog call in onResult is what
        // closes it.
        LoginManager.getOrCreateInstance().showWaitingDialog();
    }



}
