/*
 * Runs the screen that unbinds a phone number from the current session's account: it asks for a
 * verification code, then sends the phone, code and session token to the server. initViews looks
 * up the views and attaches listeners that keep the floating titles, divider lines and button
 * states in step with what is typed. onButtonClick sends clicks to either the code request or
 * onSubmit. onSubmit must call validateCode first, because that call stores the code field that
 * the background request reads later.
 */
package com.cyvalio.sdk.core.phoneunbind;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.fragment.BaseFragment;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login.VcodeManager;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.v2.view.QGEditText;

public class PhoneUnbindFragment extends BaseFragment {

    public static final String TAG = "quickgame";
    public QGEditText phoneInput;
    public QGEditText codeInput;
    public Button codeButton;
    public Button submitButton;
    // 用户输入的验证码
    public String code;

    public TextView phoneTitle;
    public TextView codeTitle;

    public Button phoneLine;
    public Button codeLine;

    @Override
    public String getLayoutName() {
        return "R.layout.mqaw_fragment_phone_unbind";
    }

    @Override
    public String getTitleName() {
        return "R.string.mqaw_phoneunbind_phone_unbind";
    }

    public final void initData() {
    }

    @Override
    public void onViewCreated(View view) {
        initViews(view);
        initData();

    }

    private void initViews(View content) {
        phoneInput = (QGEditText) findView("R.id.mqaw_phone_unbind_num");
        codeInput = (QGEditText) findView("R.id.mqaw_phone_unbind_identify");
        codeButton = (Button) findView("R.id.mqaw_phone_unbind_identify_button");
        // 手机号输入框为电话类型，验证码输入框为数字类型
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 限制文本框最大输入字符数
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // The phone field is capped at 11 characters and the code field at 6. With the 11 cap in
        // place, the exact-11 check that enables the code button can only pass when the field is
        // full.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        submitButton = (Button) findView("R.id.mqaw_phone_unbind_submit");
        codeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        phoneTitle = (TextView) findView("R.id.mqaw_ed_title_pNum");
        codeTitle = (TextView) findView("R.id.mqaw_ed_title_pCode");
        phoneLine = (Button) findView("R.id.mqaw_line_pNum");
        codeLine = (Button) findView("R.id.mqaw_line_pCode");
        titleBar.hideCloseIcon();
        phoneInput.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any text lights the divider line. The code button needs exactly 11 characters,
                // counted on the untrimmed text, while the request itself sends the trimmed phone
                // number.
                if (phoneInput.getText().length() > 0) {
                    phoneLine.setEnabled(true);
                } else {
                    phoneLine.setEnabled(false);
                }
                if (phoneInput.getText().length() == 11) {
                    codeButton.setEnabled(true);
                } else {
                    codeButton.setEnabled(false);
                }
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The floating title follows the text on every keystroke, so it shows again after
                // a focus loss as soon as the text changes.
                phoneTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        phoneInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                // Gaining focus restores the title and line only when the field has text. Losing
                // focus hides both, even if text remains.
                if (hasFocus) {
                    if (phoneInput.getText().length() > 0) {
                        phoneTitle.setVisibility(View.VISIBLE);
                        phoneLine.setEnabled(true);
                    }
                } else {
                    phoneTitle.setVisibility(View.GONE);
                    phoneLine.setEnabled(false);
                }
            }

        });

        codeInput.addTextChangedListener(new QGEditText.TextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (codeInput.getText().length() > 0) {
                    codeLine.setEnabled(true);
                } else {
                    codeLine.setEnabled(false);
                }
                updateSubmitState();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeTitle.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        codeInput.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
            @Override
            public void onFocusChange(boolean hasFocus) {
                if (hasFocus) {
                    if (codeInput.getText().length() > 0) {
                        codeTitle.setVisibility(View.VISIBLE);
                        codeLine.setEnabled(true);
                    }
                } else {
                    codeTitle.setVisibility(View.GONE);
                    codeLine.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onButtonClick(int viewId) {
        // The submit button leads to onSubmit, the code button sends the verification code.
        if (viewId == submitButton.getId()) {
            onSubmit();
        } else if (viewId == codeButton.getId()) {
            // The request uses the session token and the trimmed phone number, and the code button
            // is handed to VcodeManager along with them.
            VcodeManager.getInstance().requestVcode(activity, SdkSession.getToken(activity), phoneInput.getText().trim(),
                    BindType.BIND, LoginTypeEnum.MOBILE, codeButton);
        }
    }

    public void updateSubmitState() {
        // Submit needs only two non-empty fields. It does not check the phone length or a full
        // 6-digit code, so validateCode is the only further check before sending.
        if (phoneInput.getText().length() > 0 && codeInput.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    public final boolean validateCode() {
        // The trimmed code is kept in the field for doInBackground to read. Whitespace-only input
        // such as "  " trims to empty, shows the toast and blocks submission.
        code = codeInput.getText().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("R.string.mqaw_toast_text_input_verificationcode");
            return false;
        }
        return true;
    }

    public final void onSubmit() {
        if (!validateCode()) return;
        Log.d(TAG, "  from:" + activity.getIntent().getStringExtra("from"));
        // The token and phone are captured as final locals before the task starts, while the code
        // is read from the field when doInBackground runs.
        final String token = SdkSession.getToken(activity);
        final String phone = phoneInput.getText().trim();
        new AsyncLoader<Result2>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Result2 doInBackground() {
                // bk_type 2 unbinds the phone.
                return ApiRequester.getInstance(activity).requestBindUnbindPhone(token, phone, code, 2,
                        LoginTypeEnum.MOBILE.getLoginTypeId(), null);
            }

            @Override
            public void onPostExecute(Result2 result) {
                // A null result is treated as a network error. Otherwise any non-empty server
                // message is toasted whether the call succeeded or not, and only code 0 closes the
                // screen, so on failure the user stays and can retry.
                if (result == null) {
                    showToast("R.string.mqaw_netwrok_error");
                    return;
                }
                if (result.message != null && !"".equals(result.message)) {
                    Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                }
                if (result.code == 0) {
                    close();
                }
            }
        }.execute();
    }

}
