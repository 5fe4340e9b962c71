/*
 * Runs an email unbind for the logged-in account inside a dialog that tapping outside does not
 * close. show reads the email from the session each time it opens and clears the code box. The
 * code button and submitUnbind both use that session email rather than anything typed, and
 * submitUnbind checks the code before anything is sent.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.helper.StringMasker;
import com.cyvalio.sdk.core.listener.BindResultListener;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.result.BindAccountResult;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

/**
 * Unbinds the email bound to the session's account: the email (masked) is shown, a code is sent
 * to it, and the code is submitted as an unbind (operate 2) of the email login type. On success
 * the listener hears onBindResult(0, 2) and the dialog closes.
 */
public class UnbindEmailDialog extends BaseDialog {
    public Activity activity;
    public BindResultListener callback;
    public TextView emailText;
    public EditText codeEdit;
    public Button codeButton;
    public Button submitButton;
    public Button closeButton;

    public UnbindEmailDialog(Activity activity, BindResultListener callback) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_fragment_email_unbind"));
        this.activity = activity;
        this.callback = callback;
        setCanceledOnTouchOutside(false);
        emailText = (TextView) findViewById(getResId("R.id.mqaw_email_unbind_address"));
        codeEdit = (EditText) findViewById(getResId("R.id.mqaw_email_unbind_code"));
        codeButton = (Button) findViewById(getResId("R.id.mqaw_email_unbind_code_button"));
        submitButton = (Button) findViewById(getResId("R.id.mqaw_email_unbind_submit"));
        closeButton = (Button) findViewById(getResId("R.id.mqaw_email_unbind_close"));
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the code at 6 characters; the input type only brings up the number
        // keypad.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeButton.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        String mail = SdkSession.getEmail(activity);
        String[] mails = mail.split("@");
        // Masked the same way as the unbind row of the bind page.
        emailText.setText(StringMasker.mask(mail, 3, mails.length > 1 ? mails[1].length() + 1 : 4));
        // Clearing the box here means reopening the dialog never shows a code from an earlier
        // attempt.
        codeEdit.setText("");
        super.show();
    }

    @Override
    public void onClicks(int id) {
        if (id == codeButton.getId()) {
            // The code is requested for the session's email, with the bind type and the email
            // login type.
            VcodeManager.getInstance().requestVcode(activity, SdkSession.getToken(activity),
                    SdkSession.getEmail(activity), BindType.BIND, LoginTypeEnum.EMAIL, codeButton);
        } else if (id == submitButton.getId()) {
            submitUnbind(codeEdit.getText().toString().trim());
        } else if (id == closeButton.getId()) {
            dismiss();
        }
    }

    public final void submitUnbind(final String code) {
        final String token = SdkSession.getToken(activity);
        final String mail = SdkSession.getEmail(activity);
        // A bad code is reported by toast and nothing is sent.
        String checkCode = LoginValidator.validateVerifyCode(code, activity);
        if (!LoginValidator.okResult.equals(checkCode)) {
            showToast(checkCode);
            return;
        }
        // The button stays disabled until the answer arrives, so a second tap cannot send the
        // unbind twice, and every path in onResult turns it back on first.
        submitButton.setEnabled(false);
        new AsyncLoader<Result2>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Result2 doRequest() {
                // This is the request the phone bind uses; the session email is passed where the
                // phone bind passes a number.
                return ApiRequester.getInstance(activity).requestBindUnbindPhone(token, mail, code, 2,
                        LoginTypeEnum.EMAIL.getLoginTypeId(), null);
            }

            @Override
            public void onResult(Result2 result) {
                submitButton.setEnabled(true);
                if (result == null) {
                    showToast(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                    return;
                }
                // Non-zero codes toast the server text when there is any and keep the dialog open
                // for another try.
                BindAccountResult r = (BindAccountResult) result;
                if (r.code != 0) {
                    if (r.message != null && !"".equals(r.message)) {
                        showToast(r.message);
                    }
                    return;
                }
                // On code 0 the success text is shown, the listener is told, and then the dialog
                // closes.
                showToast(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_unbind_success_title")));
                if (callback != null) {
                    callback.onBindResult(0, 2);
                }
                dismiss();
            }
        }.execute();
    }
}
