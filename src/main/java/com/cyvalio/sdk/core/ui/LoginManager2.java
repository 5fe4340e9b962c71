/*
 * Drives the SDK login flow and what follows it. requestLogin sends a login request through an
 * AsyncLoader and shows a spinner while it runs. On a result it stores the account, then calls
 * notifyLoginSucceeded or notifyLoginFailed. Both report to the registered LoginListener and may
 * raise a blocking dialog when the response status is positive. A successful login also starts a
 * background loop that polls the account status until a block is raised. The shared static
 * instance and the blocked flag tie these paths together, and the class also keeps a dialog stack
 * and toast helpers for the view-stack contract.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog.AlertDialog;
import com.cyvalio.sdk.core.dialog.NoticeDialog;
import com.cyvalio.sdk.core.floatview.FloatManager;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.user.OnlineTimeResp;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.response.LogoutResponse;
import com.cyvalio.sdk.core.plugin.SdkManager2;
import com.cyvalio.sdk.core.plugin.SdkPlatform;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.protocol.OnlineTimeRequest;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.ViewStackController;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginManager2 implements View.OnClickListener, ViewStackController {
    public static final int DEFAULT_VALUE = 1;
    public static boolean firstLaunch = true;
    public AsyncTask<Integer, Integer, Integer> asyncTask;
    public Activity activity;
    /**
     * Lazily created by getInstance. The public constructor does not set it, so the login
     * callbacks, which reach the manager through instance and peekInstance, act on this shared
     * object rather than on any separately constructed one.
     */
    public static LoginManager2 instance = null;
    /**
     * Cleared on every successful login. Nothing in this class sets it back to true.
     */
    public static boolean autoLoginEnabled = true;
    public static SdkSession configHelper;
    public static RoleInfo2 deviceHelper;
    public Stack<Dialog> dialogStack = new Stack<Dialog>();
    public ArrayList<AccountStore.AccountRecord> loginRecords = new ArrayList<AccountStore.AccountRecord>();
    public static boolean initialized = false;
    public LoginListener loginListener = null;
    public LogoutListener logoutListener = null;
    public AsyncLoader<LoginResponse> loginRequest;
    public AsyncLoader<LogoutResponse> logoutRequest;
    public NoticeDialog noticeDialog;
    public Dialog waitingDialog = null;
    public ViewStackController viewStackHost = null;
    public boolean noticeShown = false;
    public boolean flagT = false;
    public AlertDialog loginDialog;
    public long timestamp = 0L;


    /**
     * Set to true whenever a positive status raises a blocking dialog, after which the polling
     * loop stops calling checkAccountStatus. Nothing in this class resets it to false.
     */
    public boolean blocked = false;

    public static synchronized LoginManager2 getInstance() {
        if (instance == null) {
            instance = new LoginManager2();
        }
        return instance;
    }

    /**
     * Unlike getInstance it never creates the manager, so it returns null until getInstance has
     * run once.
     */
    public static LoginManager2 peekInstance() {
        return instance;
    }

    public ArrayList<LoginStates.UserInfo2> loginNodes = new ArrayList<LoginStates.UserInfo2>();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public LoginManager2() {

    }

    public void setLoginListener(LoginListener loginListener) {

        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {

        this.logoutListener = logoutListener;
    }



    /**
     * Must be set before a successful login response arrives, because the success branch of
     * requestLogin writes the account record into it. login creates a new store from the
     * activity's base context on every call.
     */
    public AccountStore recordStore;

    public void setActivityForNotice(Activity activity) {
        this.activity = activity;

    }

    /**
     * Binds the activity and a fresh record store first, because requestLogin and its callbacks
     * read both. Only exceptions thrown while building and starting the request are caught and
     * logged here; failures reported by the server arrive later in onPostExecute.
     */
    public void login(Activity activity, String account, LoginTypeEnum loginType, String password, ThirdUserInfo thirdInfo) {
        this.activity = activity;
        recordStore = new AccountStore(this.activity.getBaseContext());
        try {
            requestLogin(account, loginType,password, thirdInfo);
        } catch (Exception e) {
            Logger.e("initac error." + e.getMessage());
        }
    }

    /**
     * The request is built with an empty password. The caller's extra value goes in as a separate
     * argument, and the result is handled in onPostExecute below.
     */
    public final void requestLogin(final String account, final LoginTypeEnum loginType, String extra, final ThirdUserInfo thirdInfo) {
        String passwd = "";
        final UserLoginRequest request = new UserLoginRequest(account, passwd, loginType, "", extra, UserTypeEnum.SDK, true, false);

        loginRequest = new AsyncLoader<LoginResponse>() {
            @Override
            public void onPrepare() {

            }

            @Override
            public Activity getActivity() {
                return LoginManager2.this.getActivity();
            }

            @Override
            public LoginResponse doInBackground() {
                // Runs the blocking login call with the login type's third-party info, and passes
                // null for its third argument.
                return ApiRequester.getInstance(LoginManager2.this.getActivity().getBaseContext()).requestUserLogin(request, thirdInfo, null);
            }

            @Override
            public void onPostExecute(LoginResponse response) {
                // The spinner is dismissed before any result handling, so it also closes on
                // failure and on a null response.
                instance.cancelWaitingDialog();
                if (response != null) {

                    switch (response.code) {
                        case 0: {

                            // The record is marked for auto-login and active, and is filled from
                            // the session values that the login call has just saved, plus the
                            // third-party token from the response.
                            AccountStore.AccountRecord accountRecord = new AccountStore.AccountRecord();
                            accountRecord.autoLoginFlag = 1;
                            accountRecord.userName = account;
                            accountRecord.sessionKey = SdkSession.getSessionKey(LoginManager2.this.getActivity().getBaseContext());
                            accountRecord.loginType = SdkSession.getLoginType(LoginManager2.this.getActivity().getBaseContext());
                            accountRecord.state = LoginStates.stateActive;
                            accountRecord.userToken = response.data.thirdToken;

                            accountRecord.status = SdkSession.getStatus(LoginManager2.this.getActivity());
                            if (loginType != null && loginType.equals(LoginTypeEnum.MOBILE)) {

                                // A 32-character secret is stored as the token, with the fixed
                                // mobile account tag as password. A shorter one becomes the
                                // password itself. An empty or longer secret leaves both unset.
                                if (!StringUtils.isEmpty(response.data.secret) && response.data.secret.length() == 32) {

                                    accountRecord.password = AppConstants.mobileAccountTag;
                                    accountRecord.token = response.data.secret;
                                } else if (!StringUtils.isEmpty(response.data.secret) && response.data.secret.length() < 32) {

                                    accountRecord.password = response.data.secret;
                                    accountRecord.token = "";
                                }


                            }
                            // Updates the stored record when contains reports a match and inserts
                            // it otherwise, so a repeat login of the same account does not rely on
                            // the store accepting duplicates.
                            if (recordStore.contains(accountRecord)) {
                                recordStore.update(accountRecord);
                            } else {
                                recordStore.insert(accountRecord);
                            }
                            UserInfo userInfo = new UserInfo(SdkSession.getUserId(LoginManager2.this.getActivity().getBaseContext()),
                                    account,
                                    System.currentTimeMillis(),
                                    response.data.thirdToken, 0);

                            // Marks the SDK as not ready before the listener is notified of
                            // success.
                            SdkBaseInfo.sdkReady = false;
                            peekInstance().notifyLoginSucceeded(userInfo, response.data.code, response.data.notice, response.data.updateInfo, response.detail, response.status);

                        } break;
                        // For code -1, the listener and the toast are used only when the server
                        // sent a non-empty message. An empty message leaves the failure visible
                        // only in the log.
                        case -1: {

                            Logger.print_red("login failed:" + response.message);
                            if (response.message != null && !"".equals(response.message)) {

                                peekInstance().notifyLoginFailed(response.message, response.data.code, response.detail, response.status);
                                peekInstance().showToastMsg(response.message);
                            }
                        } break;

                        // Any other code always notifies the listener, and adds a toast only when
                        // a message is present.
                        default: {
                            Logger.print_red("login failed:" + response.message);
                            peekInstance().notifyLoginFailed(response.message, response.data.code, response.detail, response.status);
                            if (response.message != null && !"".equals(response.message)) {

                                peekInstance().showToastMsg(response.message);
                            }
                        }
                    }
                } else {
                    // A null response counts as a network failure. Only a localized toast is
                    // shown, and neither listener method is called.
                    peekInstance().showToastMsg(LangUtil.getString(LoginManager2.this.getActivity().getBaseContext(), ResUtil.getStringId(LoginManager2.this.getActivity().getBaseContext(), "mqaw_netwrok_error")));
                }
            }

        };

        // The spinner is shown after the loader starts. onPostExecute is what closes it.
        loginRequest.execute();
        instance.showWaitingDialog();
    }

    public void notifyLoginSucceeded(UserInfo userInfo, int code, String notice, AppUpdateInfo updateInfo, String detail, int status) {

        // The floating view is shown only when a listener is set, the SDK platform is initialized
        // and the data code is 101. For example, code 100 reports success without showing it.
        autoLoginEnabled = false;
        if (this.loginListener != null) {
            if (SdkManager2.isInited && code == 101) {

                FloatManager.getInstance(activity).show();
            }
            this.loginListener.onSuccess(userInfo);
        } else {

            Logger.print_red("logincallback is null");
        }
        // The previous notice is dropped, so only the latest login's notice can be shown.
        noticeDialog = null;
        if (!StringUtils.isEmpty(notice)) {
            noticeDialog = new NoticeDialog(activity, notice); // 开启公告
        }
        // A positive status blocks the account. Statuses 101 and 102 go to the platform dialog,
        // and any other status, say 105, gets an AlertDialog built from the detail text. In both
        // cases the notice is not shown here but stays pending for showNoticeDialog.
        if (status > 0) {
            blocked = true;
            switch (status) {
                case 101:
                case 102:
                    SdkPlatform.getInstance().showDialog(activity, status, detail);
                    break;

                default:
                    loginDialog = new AlertDialog(activity, detail, status);
                    loginDialog.show();
                    break;
            }
        } else {
            // A status of zero or less shows the notice at once and marks it shown, so
            // showNoticeDialog will not open it a second time.
            if (noticeDialog != null) {

                noticeShown = true;
                noticeDialog.show();
            }
        }

        // periodic account status check
        executor.execute(new Runnable() {

            @Override
            public void run() {

                // Loops forever on the executor's single thread, waking once per interval. A task
                // queued by a later login waits behind this one. An interrupted sleep is logged
                // and the loop carries on with the check.
                while (true) {

                    try {
                        long duration = AppConstants.heartbeatInterval;

                        // A non-positive interval falls back to sleeping one minute. The check
                        // below is then skipped, so the loop just waits for a positive interval.
                        if(duration<=0){
                            duration = DateUtils.MINUTE_IN_MILLIS;
                        }
                        Thread.sleep(duration);
                    } catch (InterruptedException e) {

                        Logger.e("stp error.",e.toString());
                    }
                    // Re-reads the interval after sleeping, so a positive value set later turns
                    // checking on. Once blocked is true, the loop only sleeps.
                    if (!blocked && AppConstants.heartbeatInterval>0) {

                        checkAccountStatus();
                    }

                }
            }

        });

        Logger.print_red("LoginActivity Finished");
    }

    /**
     * One worker thread runs the status-polling loop, which keeps the network call of
     * checkAccountStatus off the UI thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Shows a notice held back by a blocking status, at most once per login.
     */
    public void showNoticeDialog() {
        if (noticeDialog != null && !noticeShown) {
            noticeShown = true;
            noticeDialog.show();
        }
    }

    /**
     * Runs on the polling thread and skips the request when there is no session token. The network
     * call is made on this thread, and only the dialog work is posted to the UI thread.
     */
    public final void checkAccountStatus() {

        if (!StringUtils.isEmpty(SdkSession.getToken(activity))) {

            OnlineTimeRequest request = new OnlineTimeRequest();
            final OnlineTimeResp response = ApiRequester.getInstance(activity).requestOnlineTime(request);
            // A positive status, for example 102, blocks the account, unless an earlier dialog has
            // already done so.
            if (response != null && response.status > 0&&!blocked) {

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // blocked is set on the UI thread before the dialog opens. Status 101 or
                        // 102 uses the platform dialog, and any other status uses an AlertDialog
                        // with the detail text.
                        blocked = true;
                        switch (response.status) {
                            case 101:
                            case 102:
                                SdkPlatform.getInstance().showDialog(activity, response.status, response.detail);
                                break;

                            default:
                                loginDialog = new AlertDialog(activity, response.detail, response.status);
                                loginDialog.show();
                                break;
                        }

                    }

                });

            }

        }

    }

    /**
     * The blocking dialog for a positive status is raised before the listener hears of the
     * failure. The floating view is hidden only when a listener is registered.
     */
    public void notifyLoginFailed(String message, int code, String report, int status) {
        if (status > 0) {

            blocked = true;
            switch (status) {
                case 101:
                case 102:
                    SdkPlatform.getInstance().showDialog(activity, status, report);
                    break;

                default:
                    loginDialog = new AlertDialog(activity, report, status);
                    loginDialog.show();
                    break;
            }
        }
        if (this.loginListener != null) {
            FloatManager.getInstance(activity).hide();
            this.loginListener.onFailed(message);
        } else {

            Logger.print_red("logincallback is null");
        }
        Logger.print_red("notifyLoginFailed  Finished");
    }

    public void notifyLogoutSucceeded() {
        // The logout event is emitted with a copy of the user info before the listener is told,
        // and it is emitted even when no listener is set.
        Emitter.emit("sdk_logout", UserInfo.copyUserInfo());
        if (this.logoutListener != null) {
            FloatManager.getInstance(activity).hide();
            logoutListener.onSuccess();
        } else {
            Logger.print_red("logoutCallback is null");
        }


        Logger.print_red("notifyLogoutSucceeded  Finished");
    }

    public void notifyLogoutFailed(String message) {

        if (this.logoutListener != null) {

            logoutListener.onFailed(message);
        } else {

            Logger.print_red("logoutCallback is null");
        }

        Logger.print_red("notifyLogoutFailed  Finished");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void pushViewToStack(BaseContainerView t) {
    }

    @Override
    public void popViewFromStack() {
    }

    @Override
    public void pushDialogToStack(Dialog t) {

        dialogStack.push(t);
    }

    @Override
    public void popDialogFromStack() {

        // Popping an empty stack is a no-op rather than an EmptyStackException.
        if (dialogStack.size() > 0)
            dialogStack.pop();

    }

    @Override
    public void showTitleBar(boolean t) {
    }

    @Override
    public void setTitleStep1Content(String t) {
    }

    @Override
    public void setTitleStep2Content(String t) {
    }

    @Override
    public void setTitleDesc(int visibility, String desc) {
    }

    @Override
    public void showLogoBar(int t) {
    }

    @Override
    public void showTitleSteps(int visibility, int step) {
    }

    @Override
    public void popViewFromStackWithUpdatedContent() {
    }

    @Override
    public void showToastMsg(final String message) {
        // Does nothing when no activity is bound. Otherwise the toast is posted to the UI thread,
        // so background callers can use it.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(LoginManager2.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void cancelWaitingDialog() {

        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so the next show builds a
        // fresh one.
        this.waitingDialog = null;
    }

    @Override
    public void showWaitingDialog() {

        // Closes any earlier spinner first, so only one waiting dialog is ever tracked. This
        // method needs a bound activity.
        cancelWaitingDialog();
        View contentView = activity.getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);
        LinearLayout dialogLayout = (LinearLayout) contentView.findViewById(ResUtil.getId(activity, "mqaw_waiting_dialog_layout"));
        ImageView imageView = (ImageView) contentView.findViewById(ResUtil.getId(activity, "mqaw_waiting_img"));

        Animation operatingAnim = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "mqaw_waiting_anim"));
        imageView.startAnimation(operatingAnim);

        // The dialog uses the inner layout from the inflated view, with the animation already
        // running on its image. It cannot be closed by touching outside, but it stays cancelable.
        this.waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity, "mqaw_waiting_dialog"));
        this.waitingDialog.setCanceledOnTouchOutside(false);
        this.waitingDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.waitingDialog.setCancelable(true);
        this.waitingDialog.show();

    }


}
