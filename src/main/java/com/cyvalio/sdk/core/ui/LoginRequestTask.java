/*
 * Performs one login request off the main thread with the arguments from
 * LoginManager.startLoginOf, then acts on the response. A success builds and saves an account
 * record and hands a UserInfo to LoginManager.onLoginSucceeded. A captcha response opens the
 * captcha page with a WebLoginCallback that repeats the request. Other failures go to
 * notifyLoginFailed, and a null response shows a network-error toast.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.login2.LoginStates;
import com.cyvalio.sdk.core.login2.AccountStore.AccountRecord;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.protocol.UserLoginRequest;
import com.cyvalio.sdk.core.user.LoginResponse;
import com.cyvalio.sdk.core.user.CaptchaData;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.user.ThirdUserInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.pay.WebViewActivity;

public class LoginRequestTask extends AsyncLoader<LoginResponse> {
    /**
     * All constructor arguments are kept so WebLoginCallback can call startLoginOf again with
     * exactly the same values plus a solved captcha.
     */
    public final LoginManager loginManager;
    public final UserLoginRequest request;
    public final ThirdUserInfo userInfo;
    public final CaptchaData captcha;
    public final String account;
    public final LoginTypeEnum loginType;
    public final String password;
    public final String inputCode;
    public final String extra;
    /**
     * Holds the autoLogin flag passed to startLoginOf.
     */
    public final boolean checked;

    public LoginRequestTask(LoginManager loginManager, UserLoginRequest request
            , ThirdUserInfo userInfo, CaptchaData captcha, String account
            , LoginTypeEnum loginType, String password, String inputCode, String extra, boolean checked) {
        this.loginManager = loginManager;
        this.request = request;
        this.userInfo = userInfo;
        this.captcha = captcha;
        this.account = account;
        this.loginType = loginType;
        this.password = password;
        this.inputCode = inputCode;
        this.extra = extra;
        this.checked = checked;
    }

    @Override
    public Activity getActivity() {
        return this.loginManager.activity;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public LoginResponse doInBackground() {
        // Runs off the main thread and returns null when the request fails.
        return ApiRequester.getInstance(loginManager.activity.getBaseContext()).requestUserLogin(request, userInfo, captcha);
    }

    @Override
    public void onPostExecute(final LoginResponse loginStatus) {

        // Dismissed before checking the result, so the waiting dialog closes on every outcome.
        LoginManager.getInstance().dismissWaitingDialog();

        if (loginStatus != null) {
            if (loginStatus.code == 0) {
                AccountRecord account = new AccountRecord();
                ThirdUserInfo thirdUserInfo = loginStatus.thirdUserInfo;

                // Name, session key, type and status start from the typed account and SdkSession;
                // third-party data may override them below.
                account.autoLoginFlag = 1;
                account.userName = this.account;
                account.sessionKey = SdkSession.getSessionKey(loginManager.activity.getBaseContext());
                account.loginType = SdkSession.getLoginType(loginManager.activity.getBaseContext());
                account.state = LoginStates.stateActive;
                account.userToken = loginStatus.data.userToken;
                account.status = SdkSession.getStatus(this.loginManager.activity);

                // Everything except SDK and NULL, including MOBILE and EMAIL, takes this branch;
                // the password typed by the user is not stored here.
                if (loginType != null &&
                        !loginType.equals(LoginTypeEnum.SDK) &&
                        !loginType.equals(LoginTypeEnum.NULL)) {
                    if (loginType != null && (loginType.equals(LoginTypeEnum.MOBILE) || loginType.equals(LoginTypeEnum.EMAIL))) {
                        account.userName = this.account;
                    }
                    // Third-party identity returned by the server replaces the stored name, type,
                    // key and profile fields.
                    if (thirdUserInfo != null && !StringUtils.isEmpty(thirdUserInfo.getThirdUserId())) {
                        account.userName = thirdUserInfo.getThirdUserId();
                        account.loginType = thirdUserInfo.getLoginType();
                        account.accountKey = thirdUserInfo.getName();
                        account.token = thirdUserInfo.getToken();
                        account.nickName = thirdUserInfo.getDisplayName();
                        account.avatar = thirdUserInfo.getAvatar();
                        account.email = thirdUserInfo.getEmail();
                        account.mobile = thirdUserInfo.getMobile();
                        account.unionId = thirdUserInfo.getUnionId();
                    }
                    // A 32-character server token is stored as the token, with the default secret
                    // as the password. A shorter one is stored as the password with an empty
                    // token, for example a 20-character token. Otherwise an existing 32-character
                    // token in the record gets the default secret.
                    if (!StringUtils.isEmpty(loginStatus.data.token) && loginStatus.data.token.length() == 32) {
                        account.password = AppConstants.defaultSecret;
                        account.token = loginStatus.data.token;
                    } else if (!StringUtils.isEmpty(loginStatus.data.token) && loginStatus.data.token.length() < 32) {
                        account.password = loginStatus.data.token;
                        account.token = "";
                    } else if (!StringUtils.isEmpty(account.token) && account.token.length() == 32) {
                        account.password = AppConstants.defaultSecret;
                    }
                    // Server-flagged new users are reported as registrations for this channel.
                    if (loginStatus.data.newUser == 1) {
                        // 新用户上报注册
                        AppLogDispatcher.createInstance().register(loginType.getChannelPlatform(), account.sessionKey, account.userName);
                    }
                } else {
                    // SDK and NULL logins keep the typed password, plus the server token when one
                    // came back.
                    account.password = password;
                    if (!StringUtils.isEmpty(loginStatus.data.token)) {
                        account.token = loginStatus.data.token;
                    }
                }
                if (loginManager.showSavedPassword) {
                    account.accountKey = loginManager.savedAccountKey;
                }
                // An existing record is updated; otherwise a new one is inserted.
                if (loginManager.accountStore.contains(account)) {
                    loginManager.accountStore.update(account);
                } else {
                    loginManager.accountStore.insert(account);
                }
                // The type passed to UserInfo is 0 unless the login was WeChat or Douyin,
                // including their unionid variants, which map to the base WEI_XIN or DOU_YIN id.
                boolean isWx = LoginTypeEnum.WEI_XIN.equals(loginType) || LoginTypeEnum.WEI_XIN_UNIONID.equals(loginType);
                int lt = isWx ? LoginTypeEnum.WEI_XIN.getLoginTypeId() : 0;

                boolean isDYLogin = LoginTypeEnum.DOU_YIN.equals(loginType) || LoginTypeEnum.DOU_YIN_UNIONID.equals(loginType);
                lt = isDYLogin ? LoginTypeEnum.DOU_YIN.getLoginTypeId() : lt;

                // The user id and account name come from SdkSession after the request, not from
                // the response object.
                final UserInfo userInfo = new UserInfo(SdkSession.getUserId(
                        loginManager.activity.getBaseContext()), SdkSession
                        .getAccountName(loginManager.activity.getBaseContext()),
                        System.currentTimeMillis(),
                        loginStatus.data.userToken, lt
                );
                SdkBaseInfo.sdkReady = false;

                LoginManager.getInstance().onLoginSucceeded(loginType, userInfo, loginStatus.title, loginStatus.realNameType, loginStatus.data.notices);
            } else {

                Logger.print_red("login failed:" + loginStatus.message);

                // isCancel false keeps the host from hearing a failure while the captcha page is
                // open; the callback retries the same login.
                if (loginStatus.captcha != null) {
                    LoginManager.getInstance().notifyLoginFailed(loginStatus.message, loginStatus.title, loginStatus.realNameType, false);
                    WebLoginCallback callback = new WebLoginCallback(this, loginStatus.captcha);

                    WebViewActivity.start(loginManager.activity, callback, loginStatus.captcha.url, null, "", 1001, null);
                    return;
                }

                // Real failures reach the host first, then the server message is shown as a toast
                // if present.
                LoginManager.getInstance().notifyLoginFailed(loginStatus.message, loginStatus.title, loginStatus.realNameType, true);
                if (loginStatus.message != null && !StringUtils.isEmpty(loginStatus.message)) {
                    LoginManager.getInstance().showToast(loginStatus.message);
                }
            }
        } else {
            // A null response means no usable reply, so the user gets only a network-error toast
            // and the host is not called.
            LoginManager.getInstance().showToast(LangUtil.getString(
                    loginManager.activity.getBaseContext(),
                    ResUtil.getStringId(loginManager.activity.getBaseContext(), "mqaw_netwrok_error")));
        }

    }
}
