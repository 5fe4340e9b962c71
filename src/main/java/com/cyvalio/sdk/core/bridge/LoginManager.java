/*
 * Runs the SDK login flow as a process-wide singleton. startLogin stores the activity and an
 * AccountStore, then doLogin starts an AsyncLoader for the login request and shows a spinner
 * dialog. The loader's result callback dismisses the spinner and calls either onLoginSucceeded or
 * notifyLoginFailed; these update the user, call the registered listener and show notice or status
 * dialogs. A successful login also starts a loop that queries account status on a background
 * executor. The alreadyHandled flag is shared by those paths and the loop: once a status dialog
 * has been raised, the loop stops raising another.
 */
package com.cyvalio.sdk.core.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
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
import com.cyvalio.sdk.core.plugin.SdkManager2;
import com.cyvalio.sdk.core.plugin.SdkPlatform;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.protocol.OnlineTimeRequest;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.response.LogoutResponse;
import com.cyvalio.sdk.core.user.OnlineTimeResp;
import com.cyvalio.sdk.core.stack.BaseContainerView;
import com.cyvalio.sdk.core.stack.LoadingDialogHelper;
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

/**
 * 登录管理
 */
public class LoginManager implements ViewStackController, View.OnClickListener {

    /**
     * Receives the login outcome; when null, the notify methods only log.
     */
    private LoginListener loginListener = null;
    /**
     * Receives the logout outcome from notifyLogoutSucceeded and notifyLogoutFailed; when null,
     * they only log.
     */
    private LogoutListener logoutListener = null;
    private AccountStore accountStore;
    private static LoginManager instance = null;
    private Activity activity;
    /**
     * The spinner shown while a login request runs; showWaitingDialog replaces it and
     * cancelWaitingDialog dismisses it and sets it to null.
     */
    private Dialog waitingDialog = null;
    private Stack<Dialog> dialogStack = new Stack<Dialog>();
    private ArrayList<AccountStore.AccountRecord> entryList = new ArrayList<AccountStore.AccountRecord>();
    private ArrayList<LoginStates.UserInfo2> viewList = new ArrayList<LoginStates.UserInfo2>();
    // 对话框
    private LoadingDialogHelper dialogHelper = null;

    // 登录弹窗信息
    private NoticeDialog loginDialog = null;
    // 状态提示弹窗
    private AlertDialog alertDialog = null;

    // 是否显示弹窗公告
    private boolean loginDialogShown = false;
    public static boolean isInitialized = false;
    public static SdkSession sdkConfig = null;
    public static RoleInfo2 requestInfo = null;
    // 是否自动登录
    public static boolean canAutoLogin = true;

    // 是否是第一次登录
    public static boolean firstLogin = true;

    private final static int DEFAULT_FLAG = 1; // 默认操作值

    private AsyncLoader<LoginResponse> loginTask;
    private AsyncLoader<LogoutResponse> logoutTask;

    /**
     * 狀態標記
     * true: 已有狀態
     * false:無狀態
     */
    private boolean stateFlag = false;

    // 是否已处理过状态提示
    private boolean alreadyHandled = false;

    AsyncTask<Integer, Integer, Integer> asyncTask;
    long timestamp = 0;
    // 循环查询在线状态的线程
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @return 获取LoginManager类的唯一实例
     */
    public synchronized static LoginManager getInstance() {
        // Synchronized so that two threads making the first call at the same time still get one
        // shared instance.
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once; the loader callbacks in doLogin reach the
     * manager through this method.
     */
    public static LoginManager peekInstance() {
        return instance;
    }

    public void setLoginListener(LoginListener loginListener2) {
        loginListener = loginListener2;
    }

    public void setLogoutListener(LogoutListener logoutListener2) {
        logoutListener = logoutListener2;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 开始登录
     *
     * @param username
     * @param loginType
     * @param extProvide
     * @param thirdUserInfo
     * @param userType
     */
    public void startLogin(Activity activity,
                           final String username, final LoginTypeEnum loginType,
                           final String extProvide, final ThirdUserInfo thirdUserInfo, final UserTypeEnum userType) {
        // Stored first because the loader's getActivity, the spinner, toasts and every dialog read
        // this field.
        this.activity = activity;
        this.accountStore = new AccountStore(this.activity.getBaseContext());
        // An exception while building or starting the login task is only logged, and the login
        // listener is not called.
        try {
            doLogin(username, loginType, extProvide, thirdUserInfo, userType);
        } catch (Exception e) {
            Logger.e("initac error." + e.getMessage());
        }
    }

    /**
     * Sends the login request off the main thread and shows the spinner; the outcome reaches the
     * listener only through onResult below.
     */
    public final void doLogin(final String username, final LoginTypeEnum loginType,
                              final String extra, final ThirdUserInfo thirdUserInfo, UserTypeEnum userType) {
        final UserLoginRequest request = new UserLoginRequest(username, "",
                loginType, "", extra, userType, true, false);
        loginTask = new AsyncLoader<LoginResponse>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPrepare() {

            }

            @Override
            public LoginResponse doInBackground() {

                // Runs on the loader's background thread; a null result from here is reported as a
                // network error in onResult.
                ApiRequester api = ApiRequester.getInstance(activity.getBaseContext());
                LoginResponse response = api.requestUserLogin(request, thirdUserInfo, null);
                return response;
            }

            @Override
            public void onResult(LoginResponse response) {
                // The spinner is dismissed before any branch, so the early returns below leave no
                // spinner behind.
                peekInstance().cancelWaitingDialog();
                // A null response is reported as a network-error toast and passed to the login
                // listener as a failure.
                if (null == response) {
                    String netMsg = LangUtil.getString(activity.getBaseContext(),
                            ResUtil.getStringId(activity.getBaseContext(), "mqaw_netwrok_error"));
                    peekInstance().notifyLoginFailed(netMsg, 0, null, 0);
                    peekInstance().showToastMsg(netMsg);

                    return;
                }

                // Code 0 is success: the session values read back from SdkSession, plus the
                // response's thirdToken, describe the account that just logged in.
                if (response.code == 0) {
                    AccountStore.AccountRecord entry = new AccountStore.AccountRecord();
                    entry.autoLoginFlag = 1;
                    entry.userName = username;
                    entry.sessionKey = SdkSession.getSessionKey(activity.getBaseContext());
                    entry.loginType = SdkSession.getLoginType(activity.getBaseContext());
                    entry.state = LoginStates.stateActive;
                    entry.userToken = response.data.thirdToken;
                    entry.status = SdkSession.getStatus(activity);
                    entry.token = extra;
                    // The UserInfo combines the stored user id, the login time in milliseconds and
                    // the token that is passed on to the listener.
                    UserInfo userInfo = new UserInfo(SdkSession.getUserId(activity.getBaseContext()),
                            username,
                            System.currentTimeMillis(),
                            response.data.thirdToken,0);

                    SdkBaseInfo.sdkReady = false;
                    peekInstance().onLoginSucceeded(userInfo, response.data.resultCode, response.data.notice, response.data.updateInfo, response.detail, response.status);
                } else if (response.code == -1) {
                    Logger.print_red("login failed:" + response.message);
                    peekInstance().notifyLoginFailed(response.message, response.data.resultCode, response.detail, response.status);
                    if ((response.message == null) || ("".equals(response.message))) {
                        return;
                    }
                    peekInstance().showToastMsg(response.message);
                } else {

                    Logger.print_red("login failed:" + response.message);
                    peekInstance().notifyLoginFailed(response.message, response.data.resultCode, response.detail, response.status);
                    if ((response.message == null) || ("".equals(response.message))) {
                        return;
                    } else {
                        peekInstance().showToastMsg(response.message);
                    }
                }
            }
        };
        loginTask.execute();
        // showWaitingDialog creates an Android Dialog, so doLogin has to be called on the UI
        // thread.
        peekInstance().showWaitingDialog();
    }

    /**
     * Stores the user globally and emits sdk_login_success before the listener is called. After
     * the listener runs, it picks a single dialog: a status dialog when status is positive,
     * otherwise the notice if one was sent.
     */
    public void onLoginSucceeded(UserInfo userInfo, int resultCode, String notice, AppUpdateInfo appUpdateInfo, String detail, int status) {
        UserInfo.updateUserInfo(userInfo);
        Emitter.emit("sdk_login_success", UserInfo.copyUserInfo());
        firstLogin = false;
        if (loginListener != null) {
            // The floating view is shown only when the SDK is initialised and resultCode is 101;
            // for example, resultCode 0 leaves it as it was.
            if (SdkManager2.isInited && resultCode == 101) {
                FloatManager.getInstance(activity).show();
            }
            loginListener.onSuccess(userInfo);
        } else {
            Logger.print_red("logincallback is null");
        }
        // Rebuilt on every success; an empty notice leaves it null, so showLoginDialog then does
        // nothing.
        loginDialog = null;
        if (!StringUtils.isEmpty(notice)) {
            loginDialog = new NoticeDialog(activity, notice);
        }

        // A positive status takes priority over the notice. The notice dialog is created but not
        // shown, and showLoginDialog can still open it while loginDialogShown is false.
        if (status > 0) {
            // Once this is set, the polling loop skips its status request; this field is private,
            // and nothing in the class sets it back to false.
            alreadyHandled = true;
            if (status == 101 || status == 102) {//错误码101或102 走不同弹窗及逻辑
                SdkPlatform.getInstance().showDialog(activity, status, detail);
            } else {
                alertDialog = new AlertDialog(activity, detail, status);
                alertDialog.show();

            }
        } else {
            if (loginDialog != null) {
                loginDialogShown = true;
                loginDialog.show();
            }
        }
        // 按配置的间隔循环查询在线状态，未配置时默认60秒
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit. Each pass reads checkInterval again, so a changed interval
                // takes effect on the next sleep.
                while (true) {
                    try {
                        long interval = AppConstants.checkInterval;
                        if (interval <= 0) {
                            interval = 60000;
                        }
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        Logger.e("stp error.", e.toString());
                    }
                    LoginManager loginManager = LoginManager.this;
                    // A checkInterval of zero or less still sleeps 60000 ms per pass but sends no
                    // request, so polling stays off until the interval is set above zero.
                    if (!loginManager.alreadyHandled && AppConstants.checkInterval > 0) {
                        triggerCheck(loginManager);
                    }
                }
            }
        });


        Logger.print_red("LoginActivity Finished");
    }


    /**
     * Uses the same status rule as the success path, but the status dialog is shown before the
     * listener's onFailed. The floating view is hidden only when a listener is set.
     */
    public void notifyLoginFailed(String msg, int resultCode, String detail, int status) {
        if (status > 0) {
            alreadyHandled = true;
            if (status == 101 || status == 102) {//错误码101或102 走不同弹窗及逻辑
                SdkPlatform.getInstance().showDialog(activity, status, detail);
            } else {
                alertDialog = new AlertDialog(activity, detail, status);
                alertDialog.show();

            }
        }
        if (loginListener != null) {
            FloatManager.getInstance(activity).hide();
            loginListener.onFailed(msg);
        } else {
            Logger.print_red("logincallback is null");
        }
        Logger.print_red("notifyLoginFailed  Finished");
    }

    @Override
    public void cancelWaitingDialog() {
        // With no spinner or a hidden one, only the field is cleared.
        if (null != waitingDialog) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }
        waitingDialog = null;
    }

    @Override
    public void showWaitingDialog() {
        // Any existing spinner is dismissed first, so the field never loses track of a dialog that
        // is still showing.
        cancelWaitingDialog();

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(ResUtil.getLayoutId(activity, "mqaw_waiting_dialog"), null);
        // Only the inner layout of the inflated view becomes the dialog content, stretched to fill
        // the dialog.
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(activity, "mqaw_waiting_dialog_layout"));
        ImageView img = (ImageView) view.findViewById(ResUtil.getId(activity, "mqaw_waiting_img"));

        // Setup animation
        Animation animation = AnimationUtils.loadAnimation(activity, ResUtil.getAnimId(activity, "mqaw_waiting_anim"));
        img.startAnimation(animation);

        waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity, "mqaw_waiting_dialog"));
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The back key can cancel the spinner but a touch outside it cannot; after a cancel the
        // field keeps the dialog until cancelWaitingDialog runs.
        waitingDialog.setCancelable(true);
        waitingDialog.show();
    }

    public void notifyLogoutFailed(String msg) {
        if (logoutListener != null) {
            logoutListener.onFailed(msg);
        } else {
            Logger.print_red("logoutCallback is null");
        }
        Logger.print_red("notifyLogoutFailed  Finished");
    }

    public void notifyLogoutSucceeded() {
        if (logoutListener != null) {
            FloatManager.getInstance(activity).hide();
            logoutListener.onSuccess();

        } else {
            Logger.print_red("logoutCallback is null");
        }

        Logger.print_red("notifyLogoutSucceeded  Finished");
    }

    public void showLoginDialog() {
        // Shows the notice held from the last successful login; loginDialogShown is set here and
        // in onLoginSucceeded, which stops the notice from being shown again.
        if (loginDialog != null && !loginDialogShown) {
            loginDialogShown = true;
            loginDialog.show();
        }
    }

    @Override
    public void showToastMsg(final String msg) {
        // A null activity drops the message. Otherwise the toast is posted to the UI thread, so
        // background code can call this method.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void showLogoBar(int step) {

    }

    @Override
    public void showTitleBar(boolean show) {

    }

    @Override
    public void showTitleSteps(int step, int flag) {

    }

    @Override
    public void setTitleStep1Content(String text) {

    }

    @Override
    public void setTitleDesc(int visibility, String text) {

    }

    @Override
    public void setTitleStep2Content(String text) {

    }

    @Override
    public void pushViewToStack(BaseContainerView view) {

    }

    @Override
    public void pushDialogToStack(Dialog dialog) {
        dialogStack.push(dialog);
    }

    @Override
    public void popViewFromStack() {

    }

    @Override
    public void popViewFromStackWithUpdatedContent() {

    }

    @Override
    public void popDialogFromStack() {
        // An empty stack is ignored instead of letting Stack.pop throw EmptyStackException.
        if (dialogStack.size() > 0) {
            dialogStack.pop();
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 查询在线状态，根据返回的状态码弹出对应的提示对话框
     */
    private void checkAccountStatus() {
        // No request is sent while no session token is stored.
        if (StringUtils.isEmpty(SdkSession.getToken(activity))) {
            return;
        }
        OnlineTimeRequest onlineTimeRequest;


        onlineTimeRequest = new OnlineTimeRequest();

        // This is a blocking network call, made on the polling executor's thread, not the UI
        // thread.
        final OnlineTimeResp response = ApiRequester.getInstance(activity).requestOnlineTime(onlineTimeRequest);

        // No dialog is shown when the call returned nothing, when status is zero or negative, or
        // when a status dialog has already been raised.
        if (response == null || response.status <= 0 || alreadyHandled) {
            return;
        }
        // Dialogs have to be built on the UI thread, so the choice between the platform dialog and
        // the AlertDialog is posted there, and alreadyHandled is set inside that runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alreadyHandled = true;
                if (response.status == 101 || response.status == 102) {//错误码101或102 走不同弹窗及逻辑
                    SdkPlatform.getInstance().showDialog(activity, response.status, response.detail);
                } else {
                    alertDialog = new AlertDialog(activity, response.detail, response.status);
                    alertDialog.show();
                }
            }
        });


    }

    /**
     * The polling runnable reaches the status check through this static helper.
     */
    private static void triggerCheck(LoginManager manager) {
        manager.checkAccountStatus();
    }


}
