/*
 * Receives the captcha page result for a failed LoginRequestTask: code "0" with non-empty data
 * stores the result in the captcha and repeats the same startLoginOf call, any other response
 * shows its message, and a null response shows the verification-failed text.
 */
package com.cyvalio.sdk.core.ui;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.user.CaptchaData;

public class WebLoginCallback implements PayListener {
    public final LoginRequestTask loginRequestTask;
    public final CaptchaData captcha;

    public WebLoginCallback(LoginRequestTask loginRequestTask, CaptchaData captcha) {
        this.loginRequestTask = loginRequestTask;
        this.captcha = captcha;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {

        if (apiResponse != null) {
            // Both a "0" code and non-empty data are required; a success code without data still
            // falls through to the message toast.
            if (!StringUtils.isEmpty(apiResponse.getCode()) && apiResponse.getCode().equals("0")
                    && !StringUtils.isEmpty(apiResponse.getData())) {
                captcha.setResult(apiResponse.getData());
                LoginRequestTask task = loginRequestTask;
                task.loginManager.startLoginOf(task.account, task.password, task.inputCode, task.loginType,
                        task.extra, task.userInfo, captcha, task.checked);
                return;
            }
            LoginManager.getOrCreateInstance().showToast(apiResponse.getMessage());
            return;
        }
        String login_fail = LangUtil.getString(loginRequestTask.loginManager.activity, ResUtil.getStringId(loginRequestTask.loginManager.activity, "mqaw_login_vcode_fail"));
        LoginManager.getOrCreateInstance().showToast(login_fail);
    }

}
