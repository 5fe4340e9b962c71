/*
 * Joins the TapTap channel SDK to the host SDK's ChannelTapSdk contract through one shared
 * instance. It resolves credentials, starts the TapTap SDK, signs in, checks for game updates,
 * shares to TapTap Moment and opens a rep url. init and isSupport both resolve the same five
 * values the same way: a SubConstant field first, then the manifest meta-data key read by
 * getStringFromMetaData when that field is empty. login sends its results to the listener from
 * setLoginListener, so that setter must be called before login. Payment, role info, exit and the
 * lifecycle callbacks do nothing here.
 */
package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.ChannelSdkTypeEnum;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ChannelTapSdk;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.basecommon.sub.entity.SubOrderInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubRoleInfo;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLogoutListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.rep.TapTapRep;
import com.taptap.sdk.rep.internal.TapRepResultCallback;
import com.taptap.sdk.update.TapTapUpdate;
import com.taptap.sdk.update.TapTapUpdateCallback;
import com.taptapshare.TapTapShareBuilder;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class TapImpl implements ChannelTapSdk {
    private static final String TAG = "mqawsdk ===> ";

    private static TapImpl instance = null;

    /**
     * Written into SubUserInfo.thirdAuthType on a successful login; it is separate from
     * TapMain.loginType and is not changed by LoginButton.
     */
    public LoginTypeEnum loginType = LoginTypeEnum.TAP_TAP;

    public ChannelSdkTypeEnum channelSdkType = ChannelSdkTypeEnum.MQW_SDK;

    public String clientId = "";

    public String clientToken = "";

    public String serverUrl = "";

    public String tapConnect = "";

    public String appId = "";

    private SubLoginListener loginListener;

    private SubLogoutListener logoutListener;

    private SubInitSdkListener initListener;

    boolean enableLog = false; // 是否开启日志

    /**
     * Becomes true the first time init finds a client id and starts the SDK; nothing here sets it
     * back to false.
     */
    private boolean isRun = false;

    private boolean isBootstrap = false;

    private TapImpl() {
    }

    /**
     * Synchronized so that lazy creation happens once even when several threads call it.
     */
    public synchronized static TapImpl getInstance() {
        if (instance == null) {
            instance = new TapImpl();
        }
        return instance;
    }

    /**
     * Returns an empty string when the key is missing or the lookup throws. That includes an app
     * with no meta-data bundle at all, where metaData is null and the resulting exception is
     * caught.
     */
    private static String getStringFromMetaData(Context context, String str) {
        String retStr = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(str);
            if (obj != null) {
                retStr = obj.toString();
            }
        } catch (Exception e) {
            Log.w("mqaw_sdk", "metadata exception");
        }
        return retStr;
    }

    @Override
    public String autoUpdate(Activity activity) {
        try {
            // Asks the TapTap update module to check for and offer a game update; a user cancel is
            // ignored, and the method always returns null.
            TapTapUpdate.updateGame(activity, new TapTapUpdateCallback() {
                @Override
                public void onCancel() {

                }
            });
        } catch (Exception ex) {
            Log.e("mqaw_sdk", "openTapMoment exception", ex);
        }
        return null;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void init(Activity activity, SubInitSdkListener initListener) {
        // The listener is stored before credential resolution, so it is kept even if the rest of
        // init throws.
        this.initListener = initListener;
        try {
            this.clientId = SubConstant.TAP_APP_ID;
            this.clientToken = SubConstant.TAP_APP_KEY;
            this.serverUrl = SubConstant.TAP_APP_URL;
            this.tapConnect = SubConstant.TAP_APP_CONNECT;
            this.appId = SubConstant.TAP_APP_STORE_ID;
            // Same fallback as isSupport: an empty constant is replaced by the meta-data value,
            // and a non-empty one is kept.
            if (StringUtils.isEmpty(clientId))
                clientId = getStringFromMetaData(activity, "tap_appid");
            if (StringUtils.isEmpty(clientToken))
                clientToken = getStringFromMetaData(activity, "tap_appkey");
            if (StringUtils.isEmpty(serverUrl))
                serverUrl = getStringFromMetaData(activity, "tap_server_url");
            if (StringUtils.isEmpty(tapConnect))
                tapConnect = getStringFromMetaData(activity, "tap_app_connect");
            if (StringUtils.isEmpty(appId))
                appId = getStringFromMetaData(activity, "tap_app_store_id");
            // The third TapTapSdkOptions argument is fixed; only a non-empty client id lets the
            // SDK start.
            if (clientId != null && !clientId.equals("")) {
                isRun = true;
                TapTapSdkOptions options = new TapTapSdkOptions(clientId, clientToken, 0);
                options.setEnableLog(enableLog);
                TapTapSdk.init(activity, options);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("mqaw_sdk", "init exception", ex);
        }
    }

    //该产品未支持
    @Override
    public void pay(Activity activity, String goodsId, String goodsName, SubOrderInfo orderInfo, SubRoleInfo roleInfo, String productName, String price, String extern, SubPayResultListener listener) {

    }

    @Override
    public void setRoleInfo(Activity activity, SubRoleInfo roleInfo, String notifyUrl) {

    }

    @Override
    public void login(Activity activity) {
        try {
            // Asynchronous: the method returns after starting authorization, and exactly one
            // callback reports the outcome to loginListener.
            TapTapLogin.loginWithScopes(activity, new String[]{"public_profile"}, new TapTapCallback<TapTapAccount>() {

                @Override
                public void onSuccess(TapTapAccount tapTapAccount) {
                    SubUserInfo userInfo = new SubUserInfo();

                    userInfo.thirdAuthType = loginType;
                    // The access token object's string form becomes the token, and the open id
                    // fills both thirdUserId and openId.
                    userInfo.token = tapTapAccount.getAccessToken().toString();
                    userInfo.thirdUserId = tapTapAccount.getOpenId();
                    userInfo.name = tapTapAccount.getName();
                    userInfo.avatar = tapTapAccount.getAvatar();
                    userInfo.unionid = tapTapAccount.getUnionId();
                    userInfo.openId = tapTapAccount.getOpenId();

                    loginListener.onSuccess(userInfo);

                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "TapTap authorization cancelled");
                    // A cancel is reported through onFailed with a fixed message, not through a
                    // separate cancel path.
                    loginListener.onFailed("取消登录");
                }

                @Override
                public void onFail(TapTapException exception) {
                    Log.d(TAG, "TapTap authorization failed. cause: " + exception.getMessage());
                    loginListener.onFailed(exception.getMessage());
                }
            });
            Log.i(TAG, "TapTap c mont");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mqaw_sdk", "login exception", e);
            // Only failures that happen while starting the flow reach here, and the listener is
            // null-checked before use.
            if (loginListener != null) {
                loginListener.onFailed(e.getMessage());
            }
        }
    }

    @Override
    public void setLoginListener(SubLoginListener listener) {
        this.loginListener = listener;
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void setLogoutListener(SubLogoutListener listener) {
        this.logoutListener = listener;
    }


    /**
     * Resolves the credentials again and overwrites the fields, so calling it after init resets
     * them to the current constant or meta-data values. It returns true exactly when the client id
     * is non-empty and does not start the SDK.
     */
    @Override
    public boolean isSupport(Activity activity) {
        this.clientId = SubConstant.TAP_APP_ID;
        this.clientToken = SubConstant.TAP_APP_KEY;
        this.serverUrl = SubConstant.TAP_APP_URL;
        this.tapConnect = SubConstant.TAP_APP_CONNECT;
        this.appId = SubConstant.TAP_APP_STORE_ID;
        if (StringUtils.isEmpty(clientId))
            clientId = getStringFromMetaData(activity, "tap_appid");
        if (StringUtils.isEmpty(clientToken))
            clientToken = getStringFromMetaData(activity, "tap_appkey");
        if (StringUtils.isEmpty(serverUrl))
            serverUrl = getStringFromMetaData(activity, "tap_server_url");
        if (StringUtils.isEmpty(tapConnect))
            tapConnect = getStringFromMetaData(activity, "tap_app_connect");
        if (StringUtils.isEmpty(appId))
            appId = getStringFromMetaData(activity, "tap_app_store_id");
        if (clientId != null && !clientId.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Takes a JSON string with optional keys title, content, imgPath and imgUrl; a missing key
     * becomes an empty string through optString, and malformed JSON throws and goes to the catch
     * below.
     */
    public String share(Activity activity, String str) {
        try {
            JSONObject json = new JSONObject(str);
            String title = json.optString("title");
            String content = json.optString("content");
            String imgPath = json.optString("imgPath");
            String imgUrl = json.optString("imgUrl");

            // Only the store app id is resolved here; it uses the same constant-then-meta-data
            // rule.
            this.appId = SubConstant.TAP_APP_STORE_ID;
            if (StringUtils.isEmpty(appId))
                appId = getStringFromMetaData(activity, "tap_app_store_id");

            ArrayList<Uri> uris = new ArrayList<Uri>();
            // The image url goes through java.net.URL and URI, so a string either of them rejects
            // throws and the whole share is abandoned. A valid url becomes the single footer
            // image.
            if (!StringUtils.isEmpty(imgUrl)) {
                uris.add(Uri.parse(new URL(imgUrl).toURI().toString()));
            } else {
                if (!StringUtils.isEmpty(imgPath)) {
                }
            }


            //唤起TapTap分享到Moment界面。
            new TapTapShareBuilder()
                    .addTitle(title)
                    .addContents(content)
                    .addHashtagIds("")
                    .addAppId(appId)
                    .addGroupLabelId("")
                    .addFooterImageUrls(uris)
                    .build()
                    .share(activity);

        } catch (Exception ex) {
            // Errors from parsing, url conversion or the share call are only logged.
            Log.e("mqaw_sdk", "openTapMoment exception", ex);
        }


        // Returns null whether or not the share screen opened.
        return null;
    }

    /**
     * url is passed unchanged to TapTapRep.open. The outcome is only logged, and nothing here
     * catches exceptions from the call.
     */
    public void openWhithUrl(Activity activity, String url) {
        TapTapRep.open(url, new TapRepResultCallback() {
            @Override
            public void onRepSuccess() {
                Log.d("TapRep", "打开成功");
            }

            @Override
            public void onRepFail(int code, String message) {
                Log.e("TapRep", "打开失败: " + code + ", " + message);
            }

        });
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public String openTapMoment(Activity activity) {
        return null;
    }

    @Override
    public String setTapConnectVisible(boolean visible) {
        return null;
    }

}
