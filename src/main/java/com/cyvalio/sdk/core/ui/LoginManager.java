/*
 * Runs the SDK's login flow from a process-wide singleton that holds the current Activity, the
 * host's listeners, the login dialogs and a cache of saved accounts. startLogin must run first: it
 * stores the Activity, creates the AccountStore and dialogs, then calls autoLogin. autoLogin
 * either counts down three seconds and logs in with a saved record, or shows the region's login
 * UI, or asks the server for a generated account. Server logins start from startLoginOf, which
 * validates input and runs a LoginRequestTask, or from loginWithAccount, which runs the one-key
 * request. Results end in onLoginSucceeded or notifyLoginFailed, which update shared user data,
 * report analytics and call the LoginListener, while static flags keep auto-login state between
 * calls.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.PropertUtil;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.enums.UserTypeEnum;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.bridge.TapBridge;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.dialog.AccountLoginTipsDialog;
import com.cyvalio.sdk.core.dialog.AccountSaveDialog;
import com.cyvalio.sdk.core.dialog.AutoLoginDialog;
import com.cyvalio.sdk.core.dialog.FindPasswordDialog;
import com.cyvalio.sdk.core.dialog.HongKongDialog;
import com.cyvalio.sdk.core.dialog.HwLoginDialog;
import com.cyvalio.sdk.core.dialog.RegisterDialog;
import com.cyvalio.sdk.core.floatview.UserStatusReporter;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.login2.AccountStore.AccountRecord;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.login2.LoginValidator;
import com.cyvalio.sdk.core.login2.SdkLoginManager;
import com.cyvalio.sdk.core.logindialog.EmailLoginPanel;
import com.cyvalio.sdk.core.logindialog.LoginDialog;
import com.cyvalio.sdk.core.logindialog.LoginViewFactory;
import com.cyvalio.sdk.core.logindialog.PhoneLoginView;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.user.OneKeyGameResp;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.service.NoticeStore;
import com.cyvalio.sdk.core.service.PostLoginHandler;
import com.cyvalio.sdk.core.service.UserDataSync;
import com.cyvalio.sdk.core.settings.SdkSettings;
import com.cyvalio.sdk.core.stack.LoadingDialogHelper;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.login.LoginHandler;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.user.CaptchaData;
import com.cyvalio.sdk.core.user.FunctionConf;
import com.cyvalio.sdk.core.model.NoticeInfo;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.ThirdSdkStatus;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.core.window.DialogManager;
import com.cyvalio.sdk.core.window.OnWindowDismissListener;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.pay.WebViewActivity;
import com.cyvalio.sdk.core.stack.CustomToast;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginManager {

    /**
     * Created lazily by getOrCreateInstance; getInstance returns it as is, so it stays null until
     * getOrCreateInstance has run once.
     */
    public static LoginManager instance;
    public static synchronized LoginManager getOrCreateInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
    /**
     * Cache of saved account records, reloaded from accountStore by autoLogin,
     * bindLoginDialogButtons and loginWithAccount; loginWithRecord reads it without reloading.
     */
    public ArrayList<AccountRecord> accountList = new ArrayList<AccountRecord>();

    /**
     * Set only in startLogin, so startLogin must run before autoLogin, loginWithAccount,
     * startLoginOf or bindLoginDialogButtons touch the store.
     */
    public AccountStore accountStore;

    public Activity activity;
    public LoginListener loginListener = null;
    public LogoutListener logoutListener = null;
    /**
     * Full account/mobile/email dialog, shown directly in the INLAND region; its buttons are
     * rebound each time it is shown.
     */
    public LoginDialog loginDialog = null;
    /**
     * Quick dialog with third-party entries, shown first outside the INLAND region.
     */
    public HwLoginDialog quickLoginDialog = null;
    public AutoLoginDialog autoLoginDialog = null;
    /**
     * Three-second auto-login countdown started by autoLogin and stopped by cancelTimers.
     */
    public CountDownTimer autoLoginTimer = null;
    public RegisterDialog accountDialog = null;
    public FindPasswordDialog mobileDialog = null;
    public HongKongDialog hongKongDialog = null;
    /**
     * Shows a newly generated account and password when showSavedPassword is set; either of its
     * buttons completes the login.
     */
    public NoticeDialog messageDialog;

    public AppUpdateInfo updateInfo;

    /**
     * Set from startLogin; when true, saved accounts are narrowed to savedAccountKey, new records
     * are tagged with that key, and the no-account path of autoLogin returns without showing any
     * UI.
     */
    public boolean showSavedPassword = false;
    public boolean loginInProgress = false;
    /**
     * Cleared as soon as a countdown starts, so a later autoLogin call does not start another one
     * unless its newUser matches a saved userName, which sets this back to true.
     */
    public static boolean autoLoginAllowed = true;
    /**
     * Read on every countdown tick; once it is true, the countdown stops and the region's login UI
     * is shown instead of logging in.
     */
    public static boolean autoLoginBlocked;
    /**
     * Cleared by onLoginSucceeded, so the auto-login countdown can only appear before the first
     * successful login in this process.
     */
    public static boolean firstLoginPending = true;
    public static SdkSession pendingStatusInfo;
    /**
     * Key that saved accounts must carry when showSavedPassword is true; also written into every
     * record saved afterwards.
     */
    public String savedAccountKey;

    /**
     * Most recent LoginRequestTask; each startLoginOf call replaces it.
     */
    public AsyncLoader<LoginResponse> loginRequest;

    public static RoleInfo2 accountInfo;
    /**
     * Most recent one-key account request started by loginWithAccount.
     */
    public AsyncLoader<OneKeyGameResp> loginTask;

    // 防止连续点击
    public long lastClickTime = 0L;

    /**
     * Closes the auto-login dialog only if it is showing and always cancels the timer if one
     * exists; both the tick handler and onFinish call this before going on.
     */
    public void cancelTimers() {
        if (autoLoginDialog != null && autoLoginDialog.isShowing()) {
            autoLoginDialog.cancel();
        }
        if (autoLoginTimer != null) {
            autoLoginTimer.cancel();
        }
    }

    /**
     * 初始化登录弹框
     */
    public void startLogin(Activity context, boolean checked, boolean flag, String key) {
        // The Activity is stored first because the AccountStore, the dialogs and later toasts all
        // depend on it.
        this.activity = context;
        accountStore = new AccountStore(activity.getBaseContext());
        // Old dialogs are dismissed before their references are replaced; otherwise their windows
        // would stay on screen with nothing left to close them.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (quickLoginDialog != null && quickLoginDialog.isShowing()) {
            quickLoginDialog.dismiss();
        }
        showSavedPassword = flag;
        savedAccountKey = key;

        // Fresh dialogs are built on every startLogin; their click listeners are attached later,
        // when they are shown.
        loginDialog = LoginViewFactory.create(context);
        quickLoginDialog = new HwLoginDialog(context);

        // Any exception from autoLogin is only logged, so startLogin itself does not throw from
        // this step.
        try {
            autoLogin(checked, null);
        } catch (Exception e) {
            Logger.e("initac error." + e.getMessage());
        }
    }

    /**
     * Unlike getOrCreateInstance, this can return null.
     */
    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * 加载所有登录信息
     */
    public void autoLogin(boolean checked, String newUser) {
        // Starts from the stored records each time, so changes made since the last call are seen.
        accountList = accountStore.loadAccounts();

        // Keeps only records whose accountKey equals savedAccountKey: with keys "A", "B" and empty
        // and savedAccountKey "A", the "B" and empty records are removed from the store, and the
        // list is reloaded. The loop removes from the store, not from the list it iterates, so
        // iteration is not disturbed.
        if (showSavedPassword) {
            // 只保留与当前key对应的账号
            if (accountList.size() > 0) {
                for (AccountRecord account : accountList) {
                    if (!StringUtils.isEmpty(account.accountKey) && account.accountKey.equals(savedAccountKey)) {
                        continue;
                    }
                    accountStore.removeAccount(account.userName);
                }
            }
            accountList = accountStore.loadAccounts();
        }

        // With an empty newUser the first record is used; otherwise the loop keeps the last record
        // whose userName matches, and if none matches the record stays null, which leads to the
        // plain UI path.
        if (accountList.size() > 0) {
            Logger.print_red("Get Login Account from DB");
            AccountRecord accountRecord = null;
            if (StringUtils.isEmpty(newUser)) {
                // 默认取第一条
                accountRecord = accountList.get(0);
            } else {
                for (AccountRecord account : accountList) {
                    if (!StringUtils.isEmpty(account.userName) && account.userName.equals(newUser)) {
                        autoLoginAllowed = true;
                        accountRecord = account;
                    }
                }
            }

            // The countdown needs all of these: no checked flag, auto-login still allowed, no
            // success yet in this process, a chosen record, and autoLoginFlag 1 on that record;
            // any failed condition shows the normal UI with fields prefilled.
            if (!checked && autoLoginAllowed && firstLoginPending && accountRecord != null && accountRecord.autoLoginFlag == 1) {
                // Cleared immediately so a repeated autoLogin call cannot start a second
                // countdown.
                autoLoginAllowed = false;
                autoLoginBlocked = false;
                String account = accountRecord.userName;

                // 获取用户名
                String username = accountRecord.loginType > 1 && !accountRecord.nickName.isEmpty() ? accountRecord.nickName : account;

                // 创建自动登录框
                autoLoginDialog = new AutoLoginDialog(activity);
                autoLoginDialog.setUsername(username);
                LoginManager.getOrCreateInstance().dismissLoginDialog();
                LoginManager.getOrCreateInstance().dismissQuickLoginDialog();

                final AccountRecord record = accountRecord;
                // Runs for 3000 ms with a tick every 1000 ms; each tick converts the remaining
                // milliseconds to whole seconds, so 2980 ms left displays 2.
                autoLoginTimer = new CountDownTimer(3 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        int cnt = (int) (l / 1000);
                        LoginManager.getOrCreateInstance().updateCountdown(cnt);
                        // 点击取消自动登录
                        if (autoLoginBlocked) {
                            // Cancelling stops the timer before onFinish can run, so no login
                            // request is sent after the user opts out.
                            LoginManager.getOrCreateInstance().cancelTimers();
                            if (AppConstants.region.equals(Region.INLAND)) {
                                LoginManager.getOrCreateInstance().showLoginDialog();
                            } else {
                                LoginManager.getOrCreateInstance().showQuickLoginDialog();
                            }
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Runs only when the countdown was not cancelled, and clears
                        // autoLoginBlocked for the next countdown.
                        LoginManager.getOrCreateInstance().cancelTimers();
                        autoLoginBlocked = false;
                        LoginTypeEnum loginType = LoginTypeEnum.valueOf(record.loginType);
                        String pwd = record.password;
                        String account = record.userName;
                        // 三方登录且有三方账号key时，用该key作为账号
                        if (loginType == null
                                || (loginType.equals(LoginTypeEnum.SDK) || loginType.equals(LoginTypeEnum.MOBILE) || loginType.equals(LoginTypeEnum.MOBILE_ONE_KEY) || loginType.equals(LoginTypeEnum.EMAIL))
                                || StringUtils.isEmpty(record.accountKey)) {
                            account = record.userName;
                        } else {
                            account = record.accountKey;
                        }

                        String token = record.token;
                        // Third-party details are sent for every record type; the saved token also
                        // goes in as the extra argument.
                        ThirdUserInfo userInfo = new ThirdUserInfo(record.loginType, record.accountKey, record.nickName, token, record.email, record.mobile, record.avatar, record.unionId);
                        // startLoginOf returns false only when local validation fails, in which
                        // case it has already shown a toast; the full dialog then opens with the
                        // first-party fields filled in.
                        if (!LoginManager.getInstance().startLoginOf(account, pwd, "", loginType, token, userInfo, null, true)) {
                            LoginManager.getOrCreateInstance().showLoginDialog();
                            loginWithRecord(record);
                        }
                    }
                };
                // The dialog is shown before the timer starts, so the first tick has a dialog to
                // update.
                autoLoginDialog.show();
                autoLoginTimer.start();
            } else {
                // No countdown: show the region's UI and prefill it from the chosen record, if
                // any.
                showLoginUi();
                loginWithRecord(accountRecord);
            }
        } else {
            // No saved accounts at all.
            FunctionConf funcConf = FunctionConf.load();
            // With showSavedPassword and no matching account, nothing is shown here.
            if (showSavedPassword) {
                return;
            }
            // Outside the INLAND region with oneKeyMode "1", the dialogs are skipped and a
            // generated account is requested; loginWithAccount goes straight to the server because
            // the store is empty.
            if (!AppConstants.region.equals(Region.INLAND) && funcConf != null && !StringUtils.isEmpty(funcConf.oneKeyMode) && "1".equals(funcConf.oneKeyMode)) {
                LoginManager.getOrCreateInstance().dismissLoginDialog();
                LoginManager.getOrCreateInstance().dismissQuickLoginDialog();
                loginWithAccount(null);
            } else {
                // Otherwise the region's UI opens with empty fields, and the one-key third-party
                // login through SdkLoginManager starts at the same time.
                showLoginUi();
                loginDialog.fillAccount("", "", "", null);
                loginWithThirdParty(activity);
            }
        }
    }

    /**
     * Only fills the login dialog and sends nothing: a first-party record (SDK, MOBILE or EMAIL)
     * fills its own fields; any other record falls back to the first first-party record in
     * accountList. A null record or a missing dialog leaves the fields unchanged.
     */
    public final void loginWithRecord(AccountRecord accountRecord) {
        if (loginDialog != null && accountRecord != null) {
            if (accountRecord.loginType == LoginTypeEnum.SDK.getLoginTypeId() ||
               (accountRecord.loginType == LoginTypeEnum.MOBILE.getLoginTypeId() ||
                accountRecord.loginType == LoginTypeEnum.EMAIL.getLoginTypeId())) {
                loginDialog.fillAccount(accountRecord.userName, accountRecord.password, accountRecord.token, LoginTypeEnum.valueOf(accountRecord.loginType));
            } else {
                for (AccountRecord account : accountList) {
                    if (account.loginType == LoginTypeEnum.SDK.getLoginTypeId() ||
                        (account.loginType == LoginTypeEnum.MOBILE.getLoginTypeId() ||
                         account.loginType == LoginTypeEnum.EMAIL.getLoginTypeId())) {
                        loginDialog.fillAccount(account.userName, account.password, account.token, LoginTypeEnum.valueOf(account.loginType));
                        break;
                    }
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * This listener receives onSuccess from onLoginSucceeded and onFailed from notifyLoginFailed.
     */
    public void setLoginListener(LoginListener loginCallback) {
        this.loginListener = loginCallback;
    }

    /**
     * This listener receives the results passed to notifyLogoutSucceeded and notifyLogoutFailed.
     */
    public void setLogoutListener(LogoutListener logoutCallback) {
        this.logoutListener = logoutCallback;
    }

    public void dismissLoginDialog() {
        if (loginDialog != null) {
            loginDialog.dismiss(); // 关闭dialog
        }
    }

    public void dismissQuickLoginDialog() {
        if (quickLoginDialog != null) {
            quickLoginDialog.dismiss();
        }
    }

    /**
     * Closing the Hong Kong password dialog returns the user to the login dialog.
     */
    public void dismissHongKongDialog() {
        if (hongKongDialog != null) {
            hongKongDialog.dismiss();
        }
        showLoginDialog();
    }

    /**
     * Closing the password-recovery dialog also returns the user to the login dialog.
     */
    public void dismissAccountDialog() {
        if (mobileDialog != null) {
            mobileDialog.dismiss();
        }
        showLoginDialog();
    }

    /**
     * Closes the registration dialog held in accountDialog without reopening the login dialog.
     */
    public void dismissEmailDialog() {
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
    }

    /**
     * Attaches every click handler of the login dialog and prefills it; it runs each time the
     * dialog is shown, and each setOnClickListener replaces the previous listener, so handlers are
     * not stacked.
     */
    public final void bindLoginDialogButtons() {
        // 账号登录
        loginDialog.getLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果没选协议，则提个醒
                if (!loginDialog.isAgreementAccepted()) {
                    // Without accepted terms, the user gets a toast and the dialog is told to
                    // point at the agreement; no request is made.
                    String prvAgreementTips = LangUtil.getStringByName(activity, "R.string.mqaw_priavateagreement_tip");
                    LoginManager.getOrCreateInstance().showToast(prvAgreementTips);
                    loginDialog.onAgreementRequired();
                    return;
                }
                // Clicks within 2000 ms of the last accepted click are silently ignored: after an
                // accepted click at 10000 ms, a click at 11500 ms does nothing and one at 12100 ms
                // goes through. The try-play button shares this timestamp.
                long nowTime = System.currentTimeMillis();
                if (nowTime - lastClickTime > 2000) {
                    lastClickTime = nowTime;
                    LoginTypeEnum accountType = LoginDialog.currentLoginType;
                    String extra = loginDialog.getSelectedAccountExtra();
                    String account = loginDialog.getAccountText();
                    String password = loginDialog.getPasswordText();
                    String inputCode = loginDialog.getCodeText();

                    // 前置验证
                    String result = LoginValidator.validateLoginAccount(accountType, account, activity, inputCode);
                    if (result.equals(LoginValidator.okResult)) {
                        if (LoginTypeEnum.SDK.equals(accountType)) {
                            result = LoginValidator.validatePassword(accountType, password, activity);
                            if (!result.equals(LoginValidator.okResult)) {
                                showToast(result);
                                return;
                            }
                        } else if (LoginTypeEnum.MOBILE.equals(accountType)) {
                            if (StringUtils.isEmpty(password) && (inputCode == null || inputCode.isEmpty())) {
                                showToast(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_null")));
                                return;
                            }
                        } else if (LoginTypeEnum.EMAIL.equals(accountType)) {
                            if (StringUtils.isEmpty(password) && (inputCode == null || inputCode.isEmpty())) {
                                showToast(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_null")));
                                return;
                            }
                        }

                        // A manual login, so it passes no third-party data or captcha and sets
                        // autoLogin to false.
                        startLoginOf(account, password, inputCode, accountType, extra, null, null, false);
                    } else {
                        showToast(result);
                    }
                }
            }
        });
        // taptap登录
        View tapLayout = loginDialog.getRootView().findViewById(ResUtil.getId(activity, "mqaw_taptap_login"));
        if (tapLayout != null) {
            tapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isAgreementAccepted()) {
                        String prvAgreementTips = LangUtil.getStringByName(activity, "R.string.mqaw_priavateagreement_tip");
                        LoginManager.getOrCreateInstance().showToast(prvAgreementTips);
                        return;
                    }
                    // The result listener is registered before the TapTap flow starts, so the
                    // callback has a target. Failure and cancel go to notifyLoginFailed with
                    // isCancel true, so the host is told.
                    try {
                        TapBridge tapBridge = TapBridge.getInstance();

                        SubLoginListener loginListener = new SubLoginListener() {
                            @Override
                            public void onSuccess(SubUserInfo subUserInfo) {
                                ThirdUserInfo userInfo =  new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(),subUserInfo.thirdUserId
                                        ,subUserInfo.name,subUserInfo.token,subUserInfo.email,subUserInfo.mobile
                                        ,subUserInfo.avatar, subUserInfo.unionid);
                                LoginManager.this.startLoginOf(subUserInfo.thirdUserId, "", "",  subUserInfo.thirdAuthType, subUserInfo.token,userInfo,null, false);
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                notifyLoginFailed(errorMsg,"",0,true);
                            }

                            @Override
                            public void onCancel(String message) {
                                notifyLoginFailed(message,"",0,true);
                            }
                        };

                        tapBridge.login(loginListener);
                        tapBridge.startTap(activity);
                    } catch (Exception e) {
                        Logger.e("tpLoginF error." + e.getMessage());
                    }
                }
            });
        }
        // WeChat login uses the handler registered for its channel platform and the status entry
        // stored under key "5": the entry's message becomes appId and its detail becomes appkey.
        // Init runs before the login page opens. A missing handler or entry is only printed.
        View wxLayout = loginDialog.getRootView().findViewById(ResUtil.getId(activity, "mqaw_wx_login"));
        if (wxLayout != null) {
            wxLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isAgreementAccepted()) {
                        String prvAgreementTips = LangUtil.getStringByName(activity, "R.string.mqaw_priavateagreement_tip");
                        LoginManager.getOrCreateInstance().showToast(prvAgreementTips);
                        return;
                    }
                    try {
                        SubLoginListener loginListener = new SubLoginListener() {
                            @Override
                            public void onSuccess(SubUserInfo subUserInfo) {
                                ThirdUserInfo userInfo =  new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(),subUserInfo.thirdUserId
                                        ,subUserInfo.name,subUserInfo.token,subUserInfo.email,subUserInfo.mobile
                                        ,subUserInfo.avatar, subUserInfo.unionid);
                                LoginManager.this.startLoginOf(subUserInfo.thirdUserId, "", "",  subUserInfo.thirdAuthType, subUserInfo.token,userInfo,null, false);
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                notifyLoginFailed(errorMsg,"",0,true);
                            }

                            @Override
                            public void onCancel(String message) {
                                notifyLoginFailed(message,"",0,true);
                            }
                        };

                        LoginHandler loginHandler = LoginRegistry.getInstance().getHandler(LoginTypeEnum.WEI_XIN.getChannelPlatform());
                        if (loginHandler != null) {
                            loginHandler.setListener(loginListener);
                            ThirdSdkStatus config = AppConstants.thirdSdkStatusMap.get("5");
                            if (config != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("appId", config.getMessage());
                                jsonObject.put("appkey", config.getDetail());
                                loginHandler.initWith(activity, jsonObject.toString(), null);
                                loginHandler.showLoginPage(activity, jsonObject.toString());
                            } else {
                                System.out.println("winxin ThirdSdkStatus is disable");
                            }
                        } else {
                            System.out.println("winxin ThirdPartyLoginManager is null");
                        }
                    } catch (Exception e) {
                        Logger.e("wxLoginF error." + e.getMessage());
                    }
                }
            });
        } else {
            System.out.println("wxlogin logout is null ");
        }

        // Douyin works like WeChat, but uses entry "7" and sends only appId.
        View douyinLayout = loginDialog.getRootView().findViewById(ResUtil.getId(loginDialog.getContext(), "mqaw_douyin_login"));
        if (douyinLayout != null) {
            douyinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginDialog.isAgreementAccepted()) {
                        String prvAgreementTips = LangUtil.getStringByName(activity, "R.string.mqaw_priavateagreement_tip");
                        LoginManager.getOrCreateInstance().showToast(prvAgreementTips);
                        return;
                    }
                    try {
                        SubLoginListener loginListener = new SubLoginListener() {
                            @Override
                            public void onSuccess(SubUserInfo subUserInfo) {
                                ThirdUserInfo userInfo =  new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(),subUserInfo.thirdUserId
                                        ,subUserInfo.name,subUserInfo.token,subUserInfo.email,subUserInfo.mobile
                                        ,subUserInfo.avatar, subUserInfo.unionid);
                                LoginManager.this.startLoginOf(subUserInfo.thirdUserId, "", "",  subUserInfo.thirdAuthType, subUserInfo.token,userInfo,null, false);
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                notifyLoginFailed(errorMsg,"",0,true);
                            }

                            @Override
                            public void onCancel(String message) {
                                notifyLoginFailed(message,"",0,true);
                            }
                        };
                        LoginHandler loginHandler = LoginRegistry.getInstance().getHandler(LoginTypeEnum.DOU_YIN.getChannelPlatform());
                        if (loginHandler != null) {
                            loginHandler.setListener(loginListener);
                            ThirdSdkStatus config = AppConstants.thirdSdkStatusMap.get("7");
                            if (config != null) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("appId", config.getMessage());
                                loginHandler.initWith(activity, jsonObject.toString(), null);
                                loginHandler.showLoginPage(activity, jsonObject.toString());
                            }
                        }
                    } catch (Exception e) {
                        Logger.e("douyinLoginF error." + e.getMessage());
                    }
                }
            });
        }

        // A login mode that is set and not "1" forbids account registration: the toast names
        // mobile (INLAND) or email (other regions), and the dialog switches to that login view.
        // Otherwise the registration dialog replaces the login dialog.
        loginDialog.getRegisterNowView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String loginMode = SdkBaseInfo.getLoginMode(activity);

               // 登录模式非空且不为1时，只能手机验证码或邮箱登录
               if (!StringUtils.isEmpty(loginMode) && !loginMode.equals("1")) {

                   String msg = LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_only_mobile_register"));
                   if (!AppConstants.region.equals(Region.INLAND)) {
                       msg = LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_only_email_register"));
                   }
                   LoginManager.getOrCreateInstance().showToast(msg);

                   if (loginDialog instanceof PhoneLoginView) {
                       PhoneLoginView phoneLoginView = (PhoneLoginView) loginDialog;
                       phoneLoginView.switchToMobileLogin();
                   } else if (loginDialog instanceof EmailLoginPanel) {
                       EmailLoginPanel emailLoginPanel = (EmailLoginPanel) loginDialog;
                       emailLoginPanel.showEmailLogin();
                   }
                   return;
               }
               else {
                   accountDialog = new RegisterDialog(activity);
                   accountDialog.show();
                   LoginManager.getOrCreateInstance().dismissLoginDialog();
               }
            }
        });

        // Try-play checks the agreement before the shared 2000 ms debounce, then runs
        // loginWithAccount. That reuses a saved record with status 1 or requests a generated
        // account.
        View tryLayout = loginDialog.findViewByName("mqaw_try_play");
        if (tryLayout != null) {
            tryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long nowTime = System.currentTimeMillis();
                    if (!loginDialog.isAgreementAccepted()) {
                        String prvAgreementTips = LangUtil.getStringByName(activity, "R.string.mqaw_priavateagreement_tip");
                        LoginManager.getOrCreateInstance().showToast(prvAgreementTips);
                        return;
                    }
                    if (nowTime - lastClickTime > 2000) {
                        lastClickTime = nowTime;
                        loginWithAccount(null);
                    }
                }
            });
        }

        // 忘记密码
        if (loginDialog.getFindPasswordView() != null) {
            loginDialog.getFindPasswordView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Hong Kong region gets its own recovery dialog; closing either recovery
                    // dialog reopens this login dialog.
                    if (AppConstants.region.equals(Region.HONG_KONG)) {
                        hongKongDialog = new HongKongDialog(activity, true);
                        hongKongDialog.show();
                    } else {
                        mobileDialog = new FindPasswordDialog(activity, true);
                        mobileDialog.show();
                    }
                    LoginManager.getOrCreateInstance().dismissLoginDialog();
                }
            });
        }

        // 关闭按钮
        if (loginDialog.getFooterView() != null) {
            // Reports the close to the host as a failure with isCancel true; in the INLAND region,
            // notifyLoginFailed then shows the login dialog again.
            loginDialog.getFooterView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginManager.getOrCreateInstance().dismissLoginDialog(); // 关闭dialog
                    String msg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_login_cancle"));
                    notifyLoginFailed(msg, "", 0, true);
                }
            });
        }

        // 切换快捷登录
        if (loginDialog.getHeaderView() != null) {
            // Shows the quick dialog directly, without the session clearing and rebinding that
            // showQuickLoginDialog performs.
            loginDialog.getHeaderView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginManager.getOrCreateInstance().dismissLoginDialog(); // 关闭dialog
                    quickLoginDialog.show();
                }
            });
        }

        // 填入第一条账号、手机或邮箱类型的记录
        ArrayList<AccountRecord> list = accountStore.loadAccounts();
        // Refreshes the shared cache, then fills in the first SDK, MOBILE or EMAIL record; the
        // return ends the method after one fill.
        accountList = list;
        if (list != null && !list.isEmpty()) {
            for (AccountRecord accountLog : accountList) {
                if (accountLog.loginType == LoginTypeEnum.SDK.getLoginTypeId() ||
                        accountLog.loginType == LoginTypeEnum.MOBILE.getLoginTypeId() ||
                        accountLog.loginType == LoginTypeEnum.EMAIL.getLoginTypeId()) {
                    loginDialog.fillAccount(accountLog.userName, accountLog.password, accountLog.token, LoginTypeEnum.valueOf(accountLog.loginType));
                    return;
                }
            }
        }
    }

    /**
     * 显示登录
     */
    public void showLoginDialog() {
        // Only acts when the dialog is not already showing. Showing it clears the stored
        // SdkSession preferences and RoleInfo2 session before the buttons are bound, so a visible
        // login dialog always comes after a cleared session.
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
            SdkSession.clearPrefs(activity);
            RoleInfo2.clearSession(activity);
            bindLoginDialogButtons();
        }
    }

    /**
     * Same pattern for the quick dialog, binding its own views instead.
     */
    public void showQuickLoginDialog() {
        if (quickLoginDialog != null && !quickLoginDialog.isShowing()) {
            quickLoginDialog.show();
            SdkSession.clearPrefs(activity);
            RoleInfo2.clearSession(activity);
            bindLoginViews();
        }
    }

    /**
     * INLAND shows the full login dialog; every other region shows the quick dialog.
     */
    public final void showLoginUi() {
        if (AppConstants.region.equals(Region.INLAND)) {
            showLoginDialog();
            return;
        }
        showQuickLoginDialog();
    }

    /**
     * Binds the quick dialog: the account row opens the full dialog (binding its buttons first),
     * each registered login handler with a view gets its tagged entry, and the close row reports
     * cancellation.
     */
    public final void bindLoginViews() {

        quickLoginDialog.getAccountLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.show();
                bindLoginDialogButtons();
                quickLoginDialog.dismiss();
            }
        });

        // Each handler's view is found by its login type's channel platform tag; a click opens
        // SignInActivity for that type, and its results flow into startLoginOf or
        // notifyLoginFailed.
        for (LoginHandler loginHandler : LoginRegistry.getInstance().getHandlers()) {
            ThirdSdkLoginView loginView = loginHandler.getLoginView();
            if (loginView != null) {
                final LoginTypeEnum loginType = loginView.getLoginType();
                View tagView = quickLoginDialog.findViewByTag(loginType.getChannelPlatform());
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubLoginListener listener = new SubLoginListener() {
                            @Override
                            public void onSuccess(SubUserInfo subUserInfo) {
                                ThirdUserInfo userInfo =  new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(),subUserInfo.thirdUserId
                                        ,subUserInfo.name,subUserInfo.token,subUserInfo.email,subUserInfo.mobile
                                        ,subUserInfo.avatar, subUserInfo.unionid);
                                LoginManager.this.startLoginOf(subUserInfo.thirdUserId, "", "",  subUserInfo.thirdAuthType, subUserInfo.token,userInfo,null, false);
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                notifyLoginFailed(errorMsg,"",0,true);
                            }

                            @Override
                            public void onCancel(String message) {
                                notifyLoginFailed(message,"",0,true);
                            }
                        };
                        SignInActivity.start(LoginManager.this.getActivity(), loginType, listener);
                    }
                });
            }
        }

        quickLoginDialog.getCloseLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (quickLoginDialog != null) {
                    quickLoginDialog.dismiss();
                }
                String msg = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_login_cancle"));
                notifyLoginFailed(msg, "", 0, true);
            }
        });
    }

    /**
     * 校验输入后发起异步登录请求
     */
    public final boolean startLoginOf(String account, String password, String inputCode, LoginTypeEnum accountType,
                                      String extra, ThirdUserInfo userInfo, CaptchaData data, boolean autoLogin) {
        // Returns true once a request has started and false when validation fails after showing a
        // toast. Every request is tagged with the SDK user type, whatever the login type.
        UserTypeEnum accountSource = UserTypeEnum.SDK;
        String result = LoginValidator.validateLoginAccount(accountType, account, activity, inputCode);
        if (result.equals(LoginValidator.okResult)) {
            if (LoginTypeEnum.SDK.equals(accountType)) {
                result = LoginValidator.validatePassword(accountType, password, activity);
                if (!result.equals(LoginValidator.okResult)) {
                    showToast(result);
                    return false;
                }
            } else if (LoginTypeEnum.MOBILE.equals(accountType) || LoginTypeEnum.EMAIL.equals(accountType)) {
                // Mobile and email logins need either a password or a verification code.
                if (StringUtils.isEmpty(password) && (inputCode == null || inputCode.equals(""))) {
                    showToast(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_vcode_null")));
                    return false;
                }
            } else if (LoginTypeEnum.MOBILE_ONE_KEY.equals(accountType)) {
                // One-key mobile login needs either a password or the extra token.
                if (StringUtils.isEmpty(password) && StringUtils.isEmpty(extra)) {
                    showToast(LangUtil.getString(activity, ResUtil.getStringId(activity, "mqaw_login_token_error")));
                    return false;
                }
            }

            UserLoginRequest request = new UserLoginRequest(account, password, accountType, inputCode, extra,
                    accountSource, autoLogin, data != null);
            // Records how many accounts were saved before this request, for example 2 when two
            // records exist.
            SdkBaseInfo.sdkFlag = accountStore.loadAccounts().size();

            // The task keeps every argument so WebLoginCallback can repeat the same call once a
            // captcha is solved.
            loginRequest = new LoginRequestTask(LoginManager.this, request, userInfo, data, account, accountType, password, inputCode, extra, autoLogin);
            loginRequest.start(); // 异步登录任务

            // The waiting dialog is dismissed in LoginRequestTask.onPostExecute.
            LoginManager.instance.showWaitingDialog();
            return true;
        } else {
            showToast(result);
            return false;
        }
    }

    /**
     * 用本地账号登录，没有可用账号时向服务器请求账号
     */
    public final void loginWithAccount(final CaptchaData captch) {
        accountList = accountStore.loadAccounts();
        // When the assets property one_key_game_click is "quick_regist", saved accounts are
        // ignored, so a new account is always requested; the default "quick_login" allows reuse.
        String oneKeyGameClick = PropertUtil.loadPropertiesFromAssets(activity, "").getProperty("one_key_game_click", "quick_login");

        if (!accountList.isEmpty() && oneKeyGameClick.equals("quick_regist"))
            accountList.clear();

        if (!accountList.isEmpty()) {
            Logger.print_red("Get Login Account from DB");
            boolean isSdkLogin = false;
            String username = "";
            String password = "";
            // Uses the first record whose status is 1.
            for (AccountRecord accountRecord : accountList) {
                if (accountRecord.status == 1) {
                    username = accountRecord.userName;
                    password = accountRecord.password;
                    isSdkLogin = true;
                    break;
                }
            }

            // A found record fills the dialog; with a saved password it logs in as an auto login
            // and stops here. An empty password falls through to requesting a generated account.
            if (isSdkLogin && !StringUtils.isEmpty(username)) {
                loginDialog.fillAccount(username, password, "", LoginTypeEnum.SDK);
                if (!"".equals(password)) {
                    startLoginOf(username, password, "", LoginTypeEnum.SDK, "", null, captch, true);
                    return;
                }
            }
        }

        loginTask = new AsyncLoader<OneKeyGameResp>() {

            @Override
            public Activity getActivity() {
                return LoginManager.this.activity;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public OneKeyGameResp doInBackground() {
                // Runs off the main thread; the captcha is null on the first attempt and carries
                // the solved result on a retry.
                return ApiRequester.getInstance(LoginManager.this.activity).requestOneKeyGame(captch);
            }

            @Override
            public void onPostExecute(final OneKeyGameResp response) {
                // Dismissed before any branch, so every outcome clears the waiting indicator.
                LoginManager.this.dismissWaitingDialog();

                // A null response means the request failed.
                if (response == null) {
                    LoginManager.this.showToast(LangUtil.getString(LoginManager.this.activity.getBaseContext(), ResUtil.getStringId(LoginManager.this.activity, "mqaw_netwrok_error")));
                    return;
                }

                if (response.code == 0) {
                    final String username = response.data.account;
                    final String password = response.data.password;
                    // A success response without both account and password is treated as a network
                    // error.
                    if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
                        LoginManager.getInstance().showToast(LangUtil.getString(LoginManager.this.activity.getBaseContext(), ResUtil.getStringId(LoginManager.this.activity.getBaseContext(), "mqaw_netwrok_error")));
                        return;
                    } else {
                        // Stores the generated account with auto-login enabled, taking the type,
                        // session key and status that SdkSession holds after the request; an
                        // existing record is updated, otherwise a new one is inserted.
                        AccountRecord accountRecord = new AccountRecord();
                        accountRecord.autoLoginFlag = 1;
                        accountRecord.userName = response.data.account;
                        accountRecord.password = response.data.password;
                        accountRecord.loginType = SdkSession.getLoginType(LoginManager.this.activity);
                        accountRecord.sessionKey = SdkSession.getSessionKey(LoginManager.this.activity.getBaseContext());
                        accountRecord.state = LoginStates.stateActive;
                        accountRecord.userToken = response.data.userToken;
                        accountRecord.status = SdkSession.getStatus(LoginManager.this.activity);
                        if (showSavedPassword) {
                            accountRecord.accountKey = savedAccountKey;
                        }

                        if (accountStore.contains(accountRecord)) {
                            accountStore.update(accountRecord);
                        } else {
                            accountStore.insert(accountRecord);
                        }

                        // The user id comes from SdkSession, and the login type passed to UserInfo
                        // is 0.
                        final UserInfo userInfo = new UserInfo(SdkSession.getUserId(LoginManager.this.activity.getBaseContext()), response.data.account,
                                System.currentTimeMillis(), response.data.userToken, 0);

                        // A generated account counts as a registration for analytics.
                        AppLogDispatcher.createInstance().register(LoginTypeEnum.SDK.getChannelPlatform(), accountRecord.sessionKey, accountRecord.userName);
                        SdkBaseInfo.sdkReady = false;
                        // With showSavedPassword, a notice shows the credentials and either button
                        // completes the login. Otherwise, regions other than INLAND complete at
                        // once, and INLAND goes through the tips and save prompts.
                        if (showSavedPassword) {
                            // 注册成功提示框
                            final String message = "请记住当前账号密码，以防丢失！\n\n账号：" + response.data.account + "\n密码：" + response.data.password;
                            messageDialog = new NoticeDialog(LoginManager.this.activity, message);
                            messageDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.cancel();
                                    onLoginSucceeded(LoginTypeEnum.SDK, userInfo, response.title, response.realNameType, response.data.notices);
                                }
                            });
                            messageDialog.getEnsureButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.cancel();
                                    onLoginSucceeded(LoginTypeEnum.SDK, userInfo, response.title, response.realNameType, response.data.notices);
                                }
                            });
                            messageDialog.show();
                        } else {
                            if (!AppConstants.region.equals(Region.INLAND)) {
                                onLoginSucceeded(LoginTypeEnum.SDK, userInfo, response.title, response.realNameType, response.data.notices);
                            } else {
                                showSavePrompts(userInfo, response.title, response.realNameType,
                                        response.data.notices, response.data.account, response.data.password);
                            }
                        }
                    }
                } else if (response.captcha != null) {
                    // isCancel false keeps the host's onFailed from firing, since the flow
                    // continues after the captcha.
                    LoginManager.getInstance().notifyLoginFailed(response.message, response.title, response.realNameType, false);
                    final CaptchaData captcha = response.captcha;

                    // After the captcha page returns code "0" with data, the result is stored and
                    // the same one-key request is repeated with it; any other response shows a
                    // toast.
                    PayListener captchaCallback = new PayListener() {
                        @Override
                        public void onResult(ApiResponse apiResponse) {

                            if (apiResponse != null) {
                                if (!StringUtils.isEmpty(apiResponse.getCode()) && apiResponse.getCode().equals("0")
                                        && !StringUtils.isEmpty(apiResponse.getData())) {
                                    captcha.setResult(apiResponse.getData());
                                    LoginManager.this.loginWithAccount(captcha);
                                    return;
                                }
                                LoginManager.getOrCreateInstance().showToast(apiResponse.getMessage());
                                return;
                            }
                            String login_fail = LangUtil.getString(
                                    LoginManager.this.activity,
                                    ResUtil.getStringId(LoginManager.this.activity, "mqaw_login_vcode_fail"));
                            LoginManager.getOrCreateInstance().showToast(login_fail);
                        }
                    };
                    // Opens the captcha URL in WebViewActivity with request code 1001.
                    WebViewActivity.start(LoginManager.this.activity, captchaCallback, response.captcha.url, null, "", 1001, null);
                } else {
                    // Any other failure reaches the host, shows the server message if there is
                    // one, and reopens the login dialog.
                    LoginManager.getInstance().notifyLoginFailed(response.message, response.title, response.realNameType, true);
                    if (response.message != null && !StringUtils.isEmpty(response.message)) {
                        LoginManager.this.showToast(response.message);
                    }
                    LoginManager.getOrCreateInstance().showLoginDialog();
                }
            }
        };
        // The waiting dialog is shown right after starting the task and dismissed in
        // onPostExecute.
        loginTask.start(); // 异步登录任务

        showWaitingDialog();
    }

    public void showWaitingDialog() {
        WaitingLoadDialog.showLoadingDialog(activity);
    }

    public void dismissWaitingDialog() {
        WaitingLoadDialog.dismissLoadingDialog();
    }

    public void onLoginSucceeded(final LoginTypeEnum loginType, final UserInfo userInfo, final String title,
                                 final int realNameType, final List<NoticeInfo> notices) {
        // 登录后，刷新用户信息
        UserInfo.updateUserInfo(userInfo);
        // Listeners of "sdk_login_success" get a copy of the user info.
        Emitter.emit("sdk_login_success", UserInfo.copyUserInfo());
        LoadingDialogHelper.dismissDialog(loginDialog);
        LoadingDialogHelper.dismissDialog(quickLoginDialog);
        // Clearing this prevents the auto-login countdown for the rest of the process.
        firstLoginPending = false;
        // A failed user-data sync is only logged and does not stop the login from completing.
        try {
            if (SdkSettings.syncUserDataOnLogin) {
                UserDataSync.get(activity).sync();
            }
        } catch (final Exception e) {
            Logger.print_red(e.getMessage());
        }

        AppLogDispatcher.createInstance().login(loginType.getChannelPlatform(), userInfo.userId, userInfo.userName);
        // With a real-name requirement, the host hears of the login only when the real-name dialog
        // reports isBack; in the other case it is told at once. Either way, the login is reported
        // to UserStatusReporter before onSuccess.
        if (realNameType > 0) {
            RealNameDialog.getInstance().show(activity, title, realNameType, new RealNameDialog.ResultCallback() {
                @Override
                public void onResult(final boolean exit, final boolean isBack) {
                    if (isBack) {
                        if (loginListener != null) {
                            UserStatusReporter.get(activity).reportLogin();
                            loginListener.onSuccess(userInfo);
                            return;
                        }
                        Logger.print_red("logincallback is null");
                    }
                }
            });
        } else {
            if (loginListener != null) {
                UserStatusReporter.get(activity).reportLogin();
                loginListener.onSuccess(userInfo);
            } else {
                Logger.print_red("logincallback is null");
            }
        }

        // Each notice is saved through NoticeStore.
        if (notices != null && notices.size() > 0) {
            for (NoticeInfo info : notices) {
                NoticeStore.getInstance().save(activity, info);
            }
        }

        //关闭所有的dialog
        DialogManager.getInstance().dismissAll();
        PostLoginHandler.getInstance().onLogin(activity);
        Logger.print_red("LoginActivity Finished");
    }

    /**
     * Inland failures reopen the login dialog, which also clears the stored session. isCancel
     * false skips the host callback, which the captcha paths rely on, but the "logincallback is
     * null" line is still logged.
     */
    public void notifyLoginFailed(String msg, String title, int realNameType, boolean isCancel) {
        if (AppConstants.region.equals(Region.INLAND)) {
            showLoginDialog();
        }

        // With a real-name requirement, the real-name dialog shows with a callback that does
        // nothing, and then all managed dialogs are dismissed.
        if (realNameType > 0) {
            RealNameDialog.getInstance().show(activity, title, realNameType, new RealNameDialog.ResultCallback() {
                @Override
                public void onResult(final boolean exit, final boolean isBack) {
                }
            });
            DialogManager.getInstance().dismissAll();
        }
        if (loginListener != null && isCancel) {
            UserStatusReporter.get(activity).reportLogout();
            loginListener.onFailed(msg);
        } else {
            Logger.print_red("logincallback is null");
        }
        Logger.print_red("notifyLoginFailed  Finished");
    }

    public void notifyLogoutFailed(String msg) {
        // Closes any waiting dialog through the static instance before reporting the failure.
        instance.dismissWaitingDialog();
        if (logoutListener != null) {
            logoutListener.onFailed(msg);
        } else {
            Logger.print_red("logoutCallback is null");
        }
        Logger.print_red("notifyLogoutFailed  Finished");
    }

    public void notifyLogoutSucceeded(Activity activity) {
        if (logoutListener != null) {
            UserStatusReporter.get(activity).reportLogout();
            logoutListener.onSuccess();
        } else {
            Logger.print_red("logoutCallback is null");
        }
        Logger.print_red("notifyLogoutSucceeded  Finished");
    }

    /**
     * Starts the one-key third-party login through SdkLoginManager. A success goes into
     * startLoginOf; failure and cancel are ignored, so the login UI that autoLogin has already
     * shown stays in place.
     */
    public void loginWithThirdParty(Activity activity) {
        SubLoginListener loginListener = new SubLoginListener() {
            @Override
            public void onSuccess(SubUserInfo subUserInfo) {
                ThirdUserInfo userInfo =  new ThirdUserInfo(subUserInfo.thirdAuthType.getLoginTypeId(),subUserInfo.thirdUserId
                        ,subUserInfo.name,subUserInfo.token,subUserInfo.email,subUserInfo.mobile
                        ,subUserInfo.avatar, subUserInfo.unionid);
                LoginManager.this.startLoginOf(subUserInfo.thirdUserId, "", "",  subUserInfo.thirdAuthType, subUserInfo.token,userInfo,null, false);
            }

            @Override
            public void onFailed(String errorMsg) {
            }

            @Override
            public void onCancel(String message) {
            }
        };
        SdkLoginManager.getInstance().login(activity, "一键登录", loginListener);
    }

    /**
     * Receives whole seconds from the countdown tick; it does nothing when no auto-login dialog
     * exists.
     */
    public void updateCountdown(int display) {
        if (autoLoginDialog != null) {
            autoLoginDialog.setTimer(display);
        }
    }

    /**
     * Does nothing without an Activity. Otherwise it posts the toast to the UI thread, so
     * background callers can use it.
     */
    public void showToast(final String msg) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomToast.makeToast(LoginManager.this.activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empty URLs and a missing Activity are ignored, and any exception from starting the viewer,
     * such as no app handling the URL, is swallowed.
     */
    public final void openUrl(String url) {
        if (StringUtils.isEmpty(url) || activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            this.activity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * 返回登录框所在且未结束的Activity，否则返回当前Activity
     */
    public final Activity getCurrentActivity() {
        // Prefers the Activity hosting the login dialog, then the stored Activity; each one counts
        // only if it is not finishing, and null means neither qualifies.
        LoginDialog dialog = this.loginDialog;
        if (dialog != null) {
            Activity hostActivity = dialog.getAttachedActivity();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                return hostActivity;
            }
        }
        Activity current = this.activity;
        if (current != null && !current.isFinishing()) {
            return this.activity;
        }
        return null;
    }

    /**
     * 先显示提示框，再显示保存账号的Dialog，关闭后完成登录
     */
    public final void showSavePrompts(final UserInfo userInfo, final String title, final int realNameType, final List<NoticeInfo> notices, final String account, final String password) {
        // Chains three steps: tips dialog, then save dialog, then the runnable that closes the
        // login dialogs and finishes the login. Each failure path (finishing Activity or
        // exception) runs that last step directly, so the login always completes.
        final Runnable after = new Runnable() {
            @Override
            public void run() {
                LoginManager.this.dismissLoginDialog();
                LoginManager.this.dismissQuickLoginDialog();
                LoginManager.this.onLoginSucceeded(LoginTypeEnum.SDK, userInfo, title, realNameType, notices);
            }
        };
        final Activity activity = getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            after.run();
            return;
        }
        // When the login dialog sits on the same Activity, its root is hidden rather than
        // dismissed, and the tips run on the UI thread.
        boolean dialogFocused = this.loginDialog != null && this.loginDialog.getAttachedActivityOrNull() == activity;
        if (dialogFocused) {
            this.loginDialog.setRootGone();
        }

        // Each step checks again that the Activity is not finishing, because the Activity can end
        // while the previous dialog is open.
        final Runnable saveDialog = new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    after.run();
                    return;
                }
                try {
                    AccountSaveDialog save = new AccountSaveDialog(activity, account, password);
                    save.setOnWindowDismissListener(new OnWindowDismissListener() {
                        @Override
                        public void onDismiss() {
                            after.run();
                        }
                    });
                    save.show();
                } catch (Exception e) {
                    Logger.print_red("showOneKeyAccountSaveDialog failed: " + e.getMessage());
                    after.run();
                }
            }
        };

        // Dismissing the tips dialog opens the save dialog.
        Runnable tipsDialog = new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    after.run();
                    return;
                }
                try {
                    BaseDialog tips = new AccountLoginTipsDialog(activity);
                    tips.setOnWindowDismissListener(new OnWindowDismissListener() {
                        @Override
                        public void onDismiss() {
                            saveDialog.run();
                        }
                    });
                    tips.show();
                } catch (Exception e) {
                    Logger.print_red("showOneKeyTipsDialog failed: " + e.getMessage());
                    after.run();
                }
            }
        };

        if (dialogFocused) {
            activity.runOnUiThread(tipsDialog);
            return;
        } else {
            // 先关闭登录界面，再显示提示框
            dismissLoginDialog();
            dismissQuickLoginDialog();
            activity.getWindow().getDecorView().post(tipsDialog);
        }
    }
}
