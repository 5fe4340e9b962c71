/*
 * Requests a verification code for an email or phone account. It validates the input, shows a
 * loading dialog, runs the request as a VcodeTask and then drives a 60-second resend countdown on
 * the submit button. requestVcode stores the activity and button that showLoading, the handler,
 * startCountdown and resetButton all read, so it has to run before them. When the server asks for
 * a captcha, VcodeTask opens a WebViewActivity. Its VcodeResultListener then calls startVcodeTask
 * again with the solved captcha attached. CountdownThread posts the seconds left to the handler,
 * which updates the button on the handler's thread and restores it at "0".
 */
package com.cyvalio.sdk.core.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.core.bind.BindType;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.CaptchaData;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.VcodeResponse;
import com.cyvalio.sdk.pay.WebViewActivity;

/**
 * Get code logic implementation
 *
 */
public class VcodeManager {

    /**
     * Set by requestVcode. startCountdown and resetButton use it without a null check, while the
     * handler's tick branch skips null.
     */
    public Button submitButton;
    /**
     * Set true when a countdown thread starts. It is cleared when a countdown runs to its end or a
     * code request succeeds, but not when a thread returns early.
     */
    public static boolean isCountingDown = false;
    public static final int COUNTDOWN_SECONDS = 60;
    /**
     * Message.what value that marks countdown ticks; handleMessage passes every other what to the
     * default handling.
     */
    public static final int COUNTDOWN_MSG = 753951;// count down msg

    public static VcodeManager instance;
    public AsyncLoader<Result2> vcodeTask = null;
    public Activity activity;
    public Dialog loadingDialog = null;

    /**
     * Lazily creates one shared instance under the class lock. The constructor is public, so other
     * instances can still be made directly.
     */
    public static synchronized VcodeManager getInstance() {
        if (instance == null) {
            instance = new VcodeManager();
        }
        return instance;
    }

    /**
     * Uses the activity stored by the last requestVcode call.
     */
    public void showLoading() {
        loadingDialog = WaitingLoadDialog.showLoadingDialog(activity);
    }

    /**
     * Closes the dialog through WaitingLoadDialog's static call and does not use loadingDialog.
     */
    public void dismissLoading() {
        WaitingLoadDialog.dismissLoadingDialog();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance.
     * getInstance therefore has to be called first on a thread with a Looper, such as the main
     * thread, and every tick is then handled on that thread.
     */
    @SuppressLint("HandlerLeak") public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNTDOWN_MSG) {
                // msg.obj carries the seconds left as a string. For example "59" shows as "59"
                // followed by the resend label, while "0" restores the submit text.
                String desc = msg.obj.toString();
                if ("0".equals(desc)) {
                    resetButton();
                } else {
                    if (submitButton != null)
                        submitButton.setText(
                                desc + LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_get_vcode_again")));
                }
            } else {
                super.handleMessage(msg);
            }
        }

    };

    public VcodeManager() {

    }

    /**
     * Shows the full 60 straight away. The thread's first tick comes a second later as "59", so
     * the label counts 60, 59 … 1, and "0" resets the button after 60 seconds.
     */
    public final void startCountdown() {
        submitButton.setEnabled(false);
        submitButton.setSelected(true);
        String againLabel = LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_get_vcode_again"));
        submitButton.setText(COUNTDOWN_SECONDS + againLabel);
    }

    public final void resetButton() {
        submitButton.setEnabled(true);
        submitButton.setSelected(false);
        submitButton
                .setText(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_vcode_submit_bt")));
    }

    /**
     * The account is checked as an email when loginType is EMAIL and through validatePhone for any
     * other type. Any result other than okResult is shown as a toast and no request is sent.
     */
    public void requestVcode(Activity activity, String areaCode, String account, BindType btype,
                             LoginTypeEnum loginType, Button submitButton) {
        this.activity = activity;
        this.submitButton = submitButton;
        String verifyRes;
        if (loginType == LoginTypeEnum.EMAIL) {
            if (!(verifyRes = LoginValidator.validateEmail(account, this.activity)).equals(
                    LoginValidator.okResult)) {
                LoginManager.getInstance().showToast(verifyRes);
                return;
            }
        } else {
            if (!(verifyRes = LoginValidator.validatePhone(account, this.activity)).equals(
                    LoginValidator.okResult)) {
                LoginManager.getInstance().showToast(verifyRes);
                return;
            }
        }
        // The first attempt carries no captcha data.
        startVcodeTask(areaCode, account, btype, loginType, null);
    }

    public void startVcodeTask(String areaCode, String account, BindType btype,
                               LoginTypeEnum loginType, CaptchaData captchaData) {
        // vcodeTask always points at the latest task; a captcha retry replaces the previous one.
        vcodeTask = new VcodeTask(areaCode, account, btype, loginType, captchaData);
        vcodeTask.execute();
        showLoading();
    }


    /** The countdown that owns the button; an older one stops when a newer one starts. */
    public static volatile Thread currentCountdown;

    /**
     * Counts the resend wait down once a second after a code was sent, posting the seconds left
     * to handler as COUNTDOWN_MSG, the last one "0".
     */
    class CountdownThread extends Thread {
        final VcodeTask task;

        CountdownThread(VcodeTask task) {
            this.task = task;
            // A daemon thread does not keep the process alive.
            setDaemon(true);
            // Registering in the constructor makes any older countdown see that it is no longer
            // current on its next tick and stop.
            currentCountdown = this;
        }

        @Override
        public void run() {
            isCountingDown = true;
            // Sleeps before every post, so the posts run "59" down to "0", one a second, with "0"
            // arriving 60 seconds after start.
            for (int left = COUNTDOWN_SECONDS - 1; left >= 0; left--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the countdown without posting, so the button keeps its
                    // last label.
                    return;
                }
                // Checked after each sleep so that a superseded thread never writes a stale number
                // over the newer countdown.
                if (currentCountdown != this) {
                    return;
                }
                handler.obtainMessage(COUNTDOWN_MSG, String.valueOf(left)).sendToTarget();
            }
            isCountingDown = false;
        }
    }

    /**
     * Holds the arguments of one code request so that a captcha retry can resend exactly the same
     * request with the captcha added.
     */
    class VcodeTask extends AsyncLoader<Result2> {

        final String areaCode, account;
        final BindType bindType;
        final LoginTypeEnum loginType;
        final CaptchaData captcha;

        public VcodeTask(String areaCode, String account, BindType bindType,
                         LoginTypeEnum loginType, CaptchaData captcha) {
            this.areaCode = areaCode;
            this.account = account;
            this.bindType = bindType;
            this.loginType = loginType;
            this.captcha = captcha;
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public Result2 doRequest() {
            return ApiRequester.getInstance(getActivity()).requestVerifyCode(areaCode, account, bindType,
                    loginType, captcha);
        }

        @Override
        public void onComplete(Result2 result) {
            LoginManager.getInstance().cancelTimers();
            Logger.print_red("Getting VCODE response is received");
            if (result != null) { // request is completed
                // The cast assumes requestVerifyCode yields a VcodeResponse; any other Result2
                // type throws here.
                final VcodeResponse response = (VcodeResponse) result;
                // On success the new thread replaces any running countdown. startCountdown sets
                // the button to 60 before the first tick arrives one second later.
                if (response.code == 0) { // OK
                    LoginManager.getInstance().showToast(
                            LangUtil.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_get_vcode_succeeded")));
                    isCountingDown = false;
                    new CountdownThread(this).start();
                    dismissLoading();
                    startCountdown();
                } else { // captcha required or request failed
                    dismissLoading();
                    final CaptchaData captchaData = response.captchaData;
                    // A captcha in a failed response opens the captcha page at captchaData.url.
                    // The listener then decides whether to retry.
                    if (captchaData != null) {
                        VcodeResultListener listener = new VcodeResultListener(captchaData);
                        WebViewActivity.start(getActivity(), listener, captchaData.url, null, "", 1001,
                                null);
                    } else {
                        // With no captcha and an empty message the failure shows nothing to the
                        // user.
                        if (!StringUtils.isEmpty(response.message)) {
                            LoginManager.getInstance().showToast(response.message);
                        }
                    }
                }
            } else {
                dismissLoading();
                LoginManager.getInstance().showToast(
                        LangUtil.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_netwrok_error")));
            }
        }

        /**
         * Returns the manager's current activity, so a later requestVcode call changes the
         * activity this task uses.
         */
        @Override
        public Activity getActivity() {
            return activity;
        }

        /**
         * Receives the captcha outcome. A code of "0" with a non-empty token stores the token in
         * the same CaptchaData and starts a fresh VcodeTask with the original arguments. Any other
         * response shows its message, and a null response shows the generic code-failure text.
         */
        class VcodeResultListener implements PayListener {

            private final CaptchaData captcha;

            public VcodeResultListener(CaptchaData captcha) {
                this.captcha = captcha;
            }

            @Override
            public void onResult(ApiResponse resp) {
                if (resp != null) { // request is completed
                    final String tokenStr = resp.getData();
                    if (!StringUtils.isEmpty(resp.getCode()) && resp.getCode().equals("0")
                            && !StringUtils.isEmpty(tokenStr)) {
                        captcha.setResult(tokenStr);
                        startVcodeTask(areaCode, account, bindType, loginType, captcha);
                    } else {
                        LoginManager.getInstance().showToast(resp.getMessage());
                    }
                } else {
                    String msg =
                            LangUtil.getString(getActivity(), ResUtil.getStringId(getActivity(), "mqaw_login_vcode_fail"));
                    LoginManager.getInstance().showToast(msg);
                }
            }

        }
    }

}
