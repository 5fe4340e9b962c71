/*
 * Singleton facade that sends each game-facing call (init, login, logout, pay, share, role reports
 * and activity lifecycle) to one of three backends chosen by flags. Cloud games go to the plugin
 * SdkManager2, Tap mode goes to BridgeSdkFacade, and everything else goes to the local stack of
 * LoginManager, DragonController, AppLogDispatcher and the unqualified same-package SdkManager2.
 * The branch order is checked anew in each method. init should run first: it stores the activity
 * that dialogs, getPlatformId and startLoginFlow read, sets useTapMode, and sets up the login and
 * payment handlers for the deploy mode. State is shared through public fields here and statics in
 * SdkSettings, AppConstants and SubConstant, so callers in other threads see the same flags.
 */
package com.cyvalio.sdk.core.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.enums.Emitter;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.basecommon.sub.entity.SubResult;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubPayResultListener;
import com.cyvalio.sdk.core.dialog.AccountSaveDialog;
import com.cyvalio.sdk.core.ad.AdManager;
import com.cyvalio.sdk.core.report.ReportThread;
import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.bridge.BridgeSdkFacade;
import com.cyvalio.sdk.core.bridge.OaIdBridge;
import com.cyvalio.sdk.basecommon.sub.listener.SubOaIdListener;
import com.cyvalio.sdk.core.bridge.UpdaterBridge;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.enums.EventAction;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.enums.ServerMode;
import com.cyvalio.sdk.core.floating.DragonController;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.ui.LoginManager2;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.navigation.NavigationManager;
import com.cyvalio.sdk.core.stack.NoticeDialog;
import com.cyvalio.sdk.core.pay.PayRecord;
import com.cyvalio.sdk.core.privacy2.PrivacyDialog;
import com.cyvalio.sdk.core.settings.AppExit;
import com.cyvalio.sdk.core.settings.PrefKeys;
import com.cyvalio.sdk.core.settings.SdkSettings;
import com.cyvalio.sdk.core.share.ShareDispatcher;
import com.cyvalio.sdk.core.store.ConfigStore;
import com.cyvalio.sdk.core.store.EventDispatcher;
import com.cyvalio.sdk.core.store.EventReporter;
import com.cyvalio.sdk.core.login.LoginHandler;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.subpay.PaymentHandler;
import com.cyvalio.sdk.core.subpay.PaymentRegistry;
import com.cyvalio.sdk.core.protocol.AppUpdateInfo;
import com.cyvalio.sdk.core.user.RoleInfo2;
import com.cyvalio.sdk.core.user.Result2;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.core.user.SdkSession;
import com.cyvalio.sdk.core.enums.EventType;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.helper.UuidUtils;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.AgreementStore;
import com.cyvalio.sdk.core.bridge.TapBridge;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.RealNameInfoListener;
import com.cyvalio.sdk.listener.ShareCallback;
import com.cyvalio.sdk.listener.ShareResultListener;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.pay.PayActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.json.JSONObject;

/** Unified SDK facade. */
public class SdkFacade {

    /**
     * Preference key read with AppInfoUtils.getIntValue; showLoginPage skips the permission dialog
     * when the value read is above zero.
     */
    public static final String PERMISSION_NOT_APPLIED_KEY = "mqaw_not_apply_permission";

    /**
     * Created lazily by getInstance; it is public, so code outside can also assign it directly.
     */
    public static SdkFacade instance;
    /**
     * Activity from the most recent init call, overwritten on each call and null until init runs;
     * getActivity, getPlatformId, the exit dialog strings and the init callbacks all read it.
     */
    public Activity activity;
    /**
     * Set to true in init only when the flag from AppInfoUtils.getFlag is exactly "true"; nothing
     * in this class sets it back to false.
     */
    public boolean useTapMode = false;
    public NoticeDialog stateHolder;
    /**
     * HTML body of the inland permission dialog in showLoginPage, rendered through Html.fromHtml.
     */
    public final String permissionTipHtml = "<p><strong>设备权限</strong>：我们需要读取你的电话设备权限以获取设备信息，用于账号识别和安全保证功能</p>";
    /**
     * Makes startLoginFlow call UpdaterBridge.update for a pending update at most once per facade
     * instance.
     */
    public boolean appUpdateShown = false;

    public SdkFacade() {
    }

    /**
     * Synchronized so that two threads calling this for the first time at once still create a
     * single instance.
     */
    public static synchronized SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    // ==================== Privacy ====================

    public void checkPrivacy(final Context context, final PrivacyListener callback) {
        // Cloud games skip the privacy dialog, call onAgree at once, and record nothing in
        // AgreementStore.
        if (SdkSettings.isCloudGame) {
            if (callback != null) {
                callback.onAgree();
            }
            return;
        }
        // Wraps the caller's listener so that agreeing through the dialog also records agreement;
        // with a null callback, agreeing records nothing.
        PrivacyListener gatedCallback = new PrivacyListener() {
            @Override
            public void onAgree() {
                if (callback != null) {
                    callback.onAgree();
                    AgreementStore.markAgreed(context);
                }
            }

            @Override
            public void onExit() {
                if (callback != null) {
                    callback.onExit();
                }
            }
        };

        // A device where the SDK is not yet active gets the privacy dialog; otherwise agreement is
        // recorded again and onAgree is called synchronously on the calling thread.
        if (!SdkBaseInfo.isSdkActive(context)) {
            PrivacyDialog.show2(context, gatedCallback);
        } else {
            AgreementStore.markAgreed(context);
            if (callback != null) {
                callback.onAgree();
            }
        }
    }

    // ==================== Logout ====================

    public synchronized void logout(Activity activity) {
        if (SdkSettings.isCloudGame) {
            com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().logout(activity);
        } else {
            // Outside cloud games, a null activity makes logout return silently, with no success
            // or failure notification.
            if (activity == null) {
                return;
            }
            // Takes the user snapshot before the session is cleared, so the sdk_logout event
            // carries the account that is logging out.
            UserInfo userInfo = UserInfo.copyUserInfo();
            if (useTapMode) {
                BridgeSdkFacade.getInstance().startLogout(activity);
                Emitter.emit("sdk_logout", userInfo);
            } else {
                try {
                    hideDragonController(activity);
                    // The session key (held in oaId) must be read before clearPrefs wipes it; it
                    // is used afterwards to find the stored account record.
                    String oaId = SdkSession.getSessionKey(activity);
                    SdkSession.clearPrefs(activity);
                    RoleInfo2.clearSession(activity);
                    // Listeners hear of success only after the session prefs and role session are
                    // cleared and before the TapTap check, so a later Tap failure does not undo
                    // the success.
                    LoginManager.getOrCreateInstance().notifyLogoutSucceeded(activity);
                    AppLogDispatcher.createInstance().exit();
                    Emitter.emit("sdk_logout", userInfo);
                    if (!StringUtils.isEmpty(oaId)) {
                        AccountStore db = new AccountStore(activity.getBaseContext());
                        AccountStore.AccountRecord storeItem = db.getRecord(oaId);
                        // Only a stored record whose loginType equals the TAP_TAP id stops the Tap
                        // session; a failure there is only logged.
                        if (storeItem != null && LoginTypeEnum.TAP_TAP.getLoginTypeId().intValue() == storeItem.loginType) {
                            try {
                                TapBridge.getInstance().stopTap(activity);
                            } catch (Exception e) {
                                Logger.e("tpLoginF error." + e.getMessage());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception in the steps above reports failure to the listeners;
                    // steps that already ran are not rolled back.
                    LoginManager.getOrCreateInstance().notifyLogoutFailed("登出失败");
                }
            }
        }
    }

    public void onActivityDestroy(Activity activity) {
        // Cloud games do nothing here; Tap mode forwards to the bridge; the default path hides the
        // floating controller and reports the quit through the same-package SdkManager2.
        if (SdkSettings.isCloudGame) {
        } else if (useTapMode) {
            BridgeSdkFacade.getInstance().onDestroy(activity);
        } else {
            hideDragonController(activity);
            SdkManager2.getInstance().reportGameQuit(activity);
        }
    }


    public void showExitDialog(final Activity activity) {
        if (SdkSettings.isCloudGame) {
        } else if (useTapMode) {
        } else {
            // The strings are resolved against the activity stored by init, while the dialog is
            // built on the activity passed in.
            Spanned exitMsg = Html.fromHtml(LangUtil.getString(this.activity, "R.string.mqaw_exit_app_message"));
            String pos = LangUtil.getString(this.activity, "R.string.mqaw_confirm");
            String neg = LangUtil.getString(this.activity, "R.string.mqaw_cancel");
            try {
                new MaterialDialog.Builder(activity)
                        .content(exitMsg)
                        .positiveText(pos)
                        .negativeText(neg)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // On confirm, the bridge login is shown first and then the app
                                // exits; an exception from exitApp is swallowed.
                                BridgeSdkFacade.getInstance().showLogin(activity);
                                try {
                                    AppExit.exitApp();
                                } catch (Exception e) {
                                }
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onActivityPause(Activity activity) {
        // The default path hides the floating controller and pauses the log dispatcher; cloud
        // games do nothing.
        if (SdkSettings.isCloudGame) {
        } else if (useTapMode) {
            BridgeSdkFacade.getInstance().onPause(activity);
        } else {
            hideDragonController(activity);
            AppLogDispatcher.createInstance().onPause(activity);
        }
    }

    public void onActivityRestart(Activity activity) {
        // Only Tap mode reacts to restart and stop; the other two paths ignore them.
        if (SdkSettings.isCloudGame) {
        } else if (useTapMode) {
            BridgeSdkFacade.getInstance().onRestart(activity);
        }
    }

    public void onActivityResume(Activity activity) {
        // Unlike the other lifecycle hooks, this one has no cloud branch, so cloud games outside
        // Tap mode take the default path; the floating controller stays hidden while
        // LoginManager.firstLoginPending is set.
        if (useTapMode) {
            BridgeSdkFacade.getInstance().onResume(activity);
        } else {
            if (!LoginManager.firstLoginPending) {
                showDragonController(activity);
            }
            AppLogDispatcher.createInstance().onResume(activity);
        }
    }


    public void onActivityStop(Activity activity) {
        if (SdkSettings.isCloudGame) {
        } else if (useTapMode) {
            BridgeSdkFacade.getInstance().onStop(activity);
        }
    }

    public void openCustomerService(Activity activity) {
        // Cloud games ignore the customer-service request; otherwise NavigationManager opens
        // target 1.
        if (SdkSettings.isCloudGame) {
        } else {
            NavigationManager.getInstance().open(activity, 1);
        }
    }

    public void openUserManagementCenter(Activity activity) {
        // Cloud games ignore this; otherwise the management center opens from the button entry
        // point.
        if (SdkSettings.isCloudGame) {
        } else {
            Logger.print_red("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
            ManagementCenterActivity.openUserManagementCenterFromButton(activity);
        }
    }

    public final void setPermissionDenied(final Activity activity) {
        if (activity != null) {
            AppInfoUtils.getIntValue(activity, PERMISSION_NOT_APPLIED_KEY);
        }
    }

    public void showDragonController(final Activity activity) {
        Logger.print_red("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        // DragonController.forActivity looks up the controller by activity, so show and hide must
        // get the same activity to act on the same widget.
        DragonController.forActivity(activity).show();
    }

    public void hideDragonController(final Activity activity) {
        Logger.print_red("hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        DragonController.forActivity(activity).hide();
    }

    public void saveAgreement(final Activity activity, boolean isOK) {
        // Agreement is only ever recorded here, never cleared; a false isOK or a null activity
        // leaves the stored state unchanged.
        if (activity == null || !isOK) {
            return;
        }
        AgreementStore.markAgreed(activity);
    }

    public void share(final Activity activity, final ShareRequest request, final ShareCallback callback) {
        // Cloud games fail at once with code -102; the destination is taken from the request, or
        // AUTO when the request is null, so the callback always gets a non-null destination.
        if (SdkSettings.isCloudGame) {
            if (callback != null) {
                ShareRequest.Destination destination = request == null ? ShareRequest.Destination.AUTO : request.getDestination();
                callback.onFailed(destination, -102, "Cloud game does not support native sharing");
            }
            return;
        }
        ShareDispatcher.getInstance().routeShare(activity, request, callback);
    }

    public synchronized void init(final Activity activity, final InitSdkListener listener) {
        // Synchronized with the other stateful entry points; every call replaces the stored
        // activity, even if init already ran.
        this.activity = activity;

        if (SdkSettings.appInited == false) {
            // Only a toast warns when the application-level init has not run; init still goes on.
            Toast.makeText(activity, "Application not init",
                    Toast.LENGTH_SHORT).show();
        }
        try {
            String tap = AppInfoUtils.getFlag(activity);
            // The check against this.activity uses the activity just assigned above, so it is
            // false only when null was passed in.
            if (!StringUtils.isEmpty(tap) && tap.equals("true") && this.activity != null) {
                useTapMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On success the cloud path calls onSuccess and returns early; if attachActivity throws,
        // the error is logged and init falls through to the generic path below.
        if (SdkSettings.isCloudGame) {
            try {
                com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().attachActivity(activity);
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            } catch (Exception e) {
                Logger.e("initsdk error." + e.getMessage());
            }
        } else if (useTapMode) {
            // Tap mode initialises the bridge and then also runs the same-package SdkManager2.init
            // below with the same listener, so both receive it.
            BridgeSdkFacade.getInstance().init(activity, listener);
        }

        try {
            SdkManager2.getInstance().init(activity, listener);
        } catch (Exception e) {
            Logger.e("initsdk error." + e.getMessage());
        }
        // The OAID module (com.cyvalio.sdk.sub.OaId), where a build has one, answers the "oaId"
        // that showLoginPage reads; without it nothing is stored.
        OaIdBridge.getInstance().initOaId(activity, new SubOaIdListener() {
            @Override
            public void onResult(String oaId) {
                SdkBaseInfo.putStringPref(activity, "oaId", oaId);
            }
        });
        // A missing or empty stored switch counts as on: for example "" or "true" gives true and
        // "false" gives false.
        String tap = SdkBaseInfo.getStringPref(SdkFacade.this.activity, PrefKeys.KEY_TAP_SWITCH);
        if (StringUtils.isEmpty(tap) || tap.equals("true")) {
            SubConstant.TAP_APP_SWITCH = true;
        } else {
            SubConstant.TAP_APP_SWITCH = false;
        }
        try {
            // Ads are set up only outside cloud games; a failure is logged and does not stop the
            // rest of init.
            if (SdkSettings.isCloudGame) {
            } else {
                AdManager.getInstance(activity).init();
            }
        } catch (Exception e) {
            Logger.e("initad error." + e.getMessage());
        }
        // Login and payment handlers are set up only when a deploy mode is set and is not NONE;
        // the extra config JSON is turned into a string once (null when absent) and passed to
        // both.
        if (SdkSettings.deployMode != null
                && !SdkSettings.deployMode.equals(ServerMode.NONE)) {

            JSONObject extra = ConfigStore.getInstance().getExtraJson();
            String extraInfo = extra == null ? null : extra.toString();
            // The login handler is found by the deploy mode id; with no match this step is
            // skipped, and its init result is ignored.
            LoginHandler loginHandler = LoginRegistry.getInstance().find(SdkSettings.deployMode.getId());
            if (loginHandler != null) {
                loginHandler.initWith(this.activity, extraInfo, new SubInitSdkListener() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }

            int payType = ConfigStore.getInstance().getSdkType();
            // The payment handler is found by the SDK type from ConfigStore; payType is
            // effectively final, so the callback below can capture it.
            PaymentHandler paymentHandler = PaymentRegistry.getInstance().find(payType);
            if (paymentHandler != null) {
                paymentHandler.initWith(activity, extraInfo, new SubPayResultListener() {
                    @Override
                    public void onSuccess(SubResult result) {
                        String orderNo = "";
                        // An order number is taken only from messages that start with the prefix:
                        // "HISTORY_ORDER:A1" gives "A1"; any other message leaves it as "".
                        // replace removes every occurrence of the prefix, not just the first.
                        if (result != null && !StringUtils.isEmpty(result.getResultMsg()) && result.getResultMsg().startsWith("HISTORY_ORDER:")) {
                            orderNo = result.getResultMsg().replace("HISTORY_ORDER:", "");
                        }
                        PayRecord payInfo = new PayRecord();
                        payInfo.setOrderNo(orderNo);
                        payInfo.setPayType(payType);
                        payInfo.setResultMsg(result == null ? null : result.getResultMsg());
                        payInfo.setResultCode("0");      //这里设置为0
                        payInfo.setDesc(result == null ? null : result.getDesc());
                        // Each successful result is reported on its own new ReportThread; failures
                        // and cancels report nothing.
                        ReportThread rt = new ReportThread(activity, null, payInfo);
                        rt.start();
                    }

                    @Override
                    public void onFailed(SubResult result) {
                        //do nothing

                    }

                    @Override
                    public void onCancele(String error) {
                        //do nothing
                    }
                });
            }
        }
    }

    public Activity getActivity() {
        // Null until init has been called.
        return this.activity;
    }


    public void onNewIntent(Intent intent) {
    }

    /**
     * Dedup state for updateRoleInfo; the time is in epoch milliseconds and is 0 until the first
     * report.
     */
    public long lastRoleUpdateTime = 0L;
    public String lastRoleInfo = null;

    public void updateRoleInfo(final Activity activity, final RoleInfo roleInfo, final String extraData) {
        // The dedup key is the six role fields plus extraData, each followed by ':'; null values
        // become "null", for example "7:Ann:3:S3:1:20:null:".
        StringBuffer sb = new StringBuffer();
        sb.append(roleInfo.getGameRoleID()).append(":");
        sb.append(roleInfo.getGameRoleName()).append(":");
        sb.append(roleInfo.getServerID()).append(":");
        sb.append(roleInfo.getServerName()).append(":");
        sb.append(roleInfo.getVipLevel()).append(":");
        sb.append(roleInfo.getGameRoleLevel()).append(":");
        sb.append(extraData).append(":");
        String nowRole = sb.toString();
        // The first call always goes through because lastRoleInfo is null. The same key at 0 s and
        // again at 90 s is skipped; at 130 s it is sent. A skipped call does not move the
        // timestamp, so repeats cannot stretch the window.
        if (lastRoleInfo != null
                && lastRoleInfo.equals(nowRole)
                && lastRoleUpdateTime > 0
                && (System.currentTimeMillis() - lastRoleUpdateTime) < (120 * 1000) // 2分钟内相同角色信息不重复上报
        ) {
            return;
        }
        lastRoleUpdateTime = System.currentTimeMillis();
        lastRoleInfo = nowRole;

        // The event is emitted before the backend-specific upload, on both the cloud and the
        // non-cloud path.
        Emitter.emit("sdk_role_update", roleInfo, extraData);
        if (SdkSettings.isCloudGame) {
            com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().uploadRoleInfo(activity, roleInfo, extraData);
        } else {
            // The upload runs off the calling thread; retry starts at 1, so the body runs once and
            // a result with code 0 leaves the loop early.
            new Thread() {
                @Override
                public void run() {
                    Result2 result;
                    int retry = 1;
                    while (retry > 0) {
                        AppLogDispatcher.createInstance().role(
                                SdkSession.getSessionKey(activity), SdkSession.getToken(activity),
                                roleInfo.getGameRoleID(), roleInfo.getGameRoleName(),
                                roleInfo.getServerID(), roleInfo.getGameRoleLevel(), roleInfo.getVipLevel(), extraData);
                        result = ApiRequester.getInstance(activity).submitGameRole(roleInfo, extraData);
                        retry--;
                        if (result != null && result.code == 0) {
                            break;
                        }
                    }
                }
            }.start();

            // Tap mode also submits the role to the bridge, in addition to the background upload.
            if (useTapMode) {
                BridgeSdkFacade.getInstance().submitRole(activity, roleInfo, extraData);
            }
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to AccountSaveDialog; requestCode is not filtered here.
        AccountSaveDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public synchronized void showLoginPage(final Activity act, final boolean showUpdate) {
        // Both values are read before the cloud check; isActive is captured here and later passed
        // to startLoginFlow unchanged, even after the dialog.
        int not_apply = AppInfoUtils.getIntValue(act, PERMISSION_NOT_APPLIED_KEY);
        boolean isActive = SdkBaseInfo.isSdkActive(act);
        if (SdkSettings.isCloudGame) {
            com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().login(act);
            return;
        } else {
            // Outside cloud games, agreement is recorded whenever no oaId has been stored yet.
            if (StringUtils.isEmpty(SdkBaseInfo.getStringPref(act, "oaId"))) {
                AgreementStore.markAgreed(act);
            }
        }
        String name = LangUtil.getString(act, "R.string.mqaw_confirm");
        // The permission dialog appears only when the region is inland, the SDK is inactive and
        // the stored flag is not above zero; it cannot be cancelled, so confirming is the only way
        // on to startLoginFlow.
        if (((AppConstants.region.equals(Region.INLAND)) && !isActive) && not_apply <= 0) {
            Spanned spanned = Html.fromHtml(permissionTipHtml);
            new MaterialDialog.Builder(act)
                    .content(spanned)
                    .title("权限申请列表")
                    .positiveText(name)
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            startLoginFlow(act, isActive, showUpdate);
                        }
                    })
                    .show();
        } else {
            startLoginFlow(act, isActive, showUpdate);
        }
    }

    public synchronized void startLoginFlow(Activity act, boolean isActive, boolean showUpdate) {
        // A null activity makes the whole flow a no-op.
        if (act != null) {
            // Marks the login page as shown both in memory and in prefs, with the value "1".
            AppConstants.loginShown = true;
            SdkBaseInfo.putStringPref(act, PrefKeys.KEY_SHOW_LOGIN, "1");

            // An inactive inland install re-runs the full init after 5000 ms through a Handler on
            // the calling thread's Looper; if no Looper is available the exception is logged and
            // init is not scheduled.
            if ((AppConstants.region.equals(Region.INLAND)) && !isActive) {
                try {
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SdkFacade.this.init(act, new InitSdkListener() {

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed(String error) {

                                }

                            });
                        }
                    }, 5000);
                } catch (Exception e) {
                    Logger.e("initMiiterror." + e.getMessage());
                }
            } else if (!AppConstants.sdkInited) {
                // Otherwise the same-package SdkManager2 is initialised directly, but only if
                // AppConstants.sdkInited is still false; both init listeners ignore the result.
                SdkManager2.getInstance().init(act, new InitSdkListener() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
            }
            // The Tap SDK is initialised on the UI thread whenever a Tap app id is configured,
            // whatever the current mode.
            if (!StringUtils.isEmpty(SdkSettings.tapAppId)) {
                try {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TapBridge.getInstance().initSdk(act, new SubInitSdkListener() {

                                @Override
                                public void onSuccess(String s) {

                                }

                                @Override
                                public void onFailed(String s) {

                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    Logger.e("tpLoginF error." + e.getMessage());
                }
            }
            // The login backend is picked in this order: plugin login once the plugin is
            // initialised, then the Tap bridge, then the local LoginManager.
            if (com.cyvalio.sdk.core.plugin.SdkManager2.isInited) {
                com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().login(act);
            } else if (useTapMode) {
                BridgeSdkFacade.getInstance().startLogin(act);
            } else {
                AppUpdateInfo appUpdateInfo = null;
                try {
                    // A pending update from EventDispatcher forces showUpdate to true the first
                    // time; after appUpdateShown is set, the caller's value is used as given.
                    appUpdateInfo = (AppUpdateInfo) EventDispatcher.getInstance().get("appUpdateInfo");
                    if (appUpdateInfo != null && !appUpdateShown) {
                        showUpdate = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Emitter.emit("device", "");
                LoginManager.getOrCreateInstance().startLogin(act, showUpdate, false, null);
                // Hides the controller on the init activity when there is one, otherwise on act.
                DragonController.forActivity(this.activity == null ? act : this.activity).hide();
                if (appUpdateInfo != null && !appUpdateShown) {
                    appUpdateShown = true;
                    UpdaterBridge.getInstance().update(act, appUpdateInfo);
                }
            }
            try {
                // getChannel must not return null because of trim; any failure in this reporting
                // block is only logged. The extra payload looks like {"init":"true"}.
                AppLogDispatcher.createInstance().showLogin(act, AppInfoUtils.getChannel(act).trim(), isActive);
                String id = UuidUtils.randomId();
                String extra = "{\"init\":\"" + AppConstants.sdkInited + "\"}";
                EventReporter.getInstance().report(act, "", id, EventType.SDK_EVENT, EventAction.SDK_LOGIN_PAGE_SHOW.name(), extra);
            } catch (Exception e) {
                Logger.e("showLogin error." + e.getMessage());
            }
        }
    }

    public void login(LoginListener loginlistener) {
        // Cloud games hand the listener to the plugin; otherwise LoginManager2 gets it only when
        // the plugin is both initialised and released, then Tap mode, then LoginManager.
        if (SdkSettings.isCloudGame) {
            com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().setLoginListener(loginlistener);
        } else {
            if (com.cyvalio.sdk.core.plugin.SdkManager2.isInited && com.cyvalio.sdk.core.plugin.SdkManager2.isReleased) {
                LoginManager2.getInstance().setLoginListener(loginlistener);
            } else if (useTapMode) {
                BridgeSdkFacade.getInstance().login(loginlistener);
            } else {
                LoginManager.getOrCreateInstance().setLoginListener(loginlistener);
            }
        }
    }

    /**
     * 注册Logout监听.
     *
     * @param listener 监听
     */
    public void registerLogoutListener(LogoutListener listener) {
        // Logout listeners follow the same routing as login; in Tap mode the listener is passed to
        // BridgeSdkFacade.logout.
        if (SdkSettings.isCloudGame) {
            com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().setLogoutListener(listener);
        } else {
            if (com.cyvalio.sdk.core.plugin.SdkManager2.isInited && com.cyvalio.sdk.core.plugin.SdkManager2.isReleased) {
                LoginManager2.getInstance().setLogoutListener(listener);
            } else if (useTapMode) {
                BridgeSdkFacade.getInstance().logout(listener);
            } else {
                LoginManager.getOrCreateInstance().setLogoutListener(listener);
            }
        }
    }


    public synchronized void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, PayResultListener resultListener) {
        // Cloud games pay through the plugin; the Tap bridge is used only while the plugin is not
        // initialised, and every other case opens PayActivity.
        if (SdkSettings.isCloudGame) {
            com.cyvalio.sdk.core.plugin.SdkManager2.getInstance().pay(orderInfo, roleInfo, resultListener);
        } else {
            if (useTapMode && !com.cyvalio.sdk.core.plugin.SdkManager2.isInited) {
                BridgeSdkFacade.getInstance().pay(activity, orderInfo, roleInfo, resultListener);
            } else {
                PayActivity.start(activity, orderInfo, roleInfo, resultListener);
            }
        }
    }

    public void launchBindPhone(final Activity activity, final IBindPhoneCallback callback) {
        Logger.print_red("lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.openUserManagementCenterForBind(activity, callback);
    }

    public void getRealNameInfo(Activity activity, RealNameInfoListener listener) {
        // Cloud games never call the listener; otherwise it must be non-null and is answered
        // synchronously with values from the stored session.
        if (SdkSettings.isCloudGame) {
        } else {
            listener.onSuccess(new RealNameInfo(SdkSession.getSessionKey(activity), SdkSession.getAutoLogin(activity),
                    SdkSession.getEnabled(activity), SdkSession.getExpireTime(activity)));
        }
    }

    public String getPlatformId() {
        // Returns null before init. Otherwise it returns a non-empty AppConstants.platformId
        // first, then the ConfigStore SDK id when a deploy mode other than NONE is set, and "1" in
        // all other cases.
        if (activity == null) {
            return null;
        }

        AppInfoUtils.getFlag(activity);
        if (!StringUtils.isEmpty(AppConstants.platformId)) {
            return AppConstants.platformId;
        }
        if (SdkSettings.isCloudGame) {
            if (!StringUtils.isEmpty(AppConstants.platformId)) {
                return AppConstants.platformId;
            }
        }
        if (SdkSettings.deployMode != null && !SdkSettings.deployMode.equals(ServerMode.NONE)) {
            return ConfigStore.getInstance().getSdkId();
        } else {
            return "1";
        }
    }

    public String getChannelId(Activity activity) {
        // The channel is read first and must be non-null because of trim. It is the fallback when
        // no ad channel id can be obtained.
        String channelId = AppInfoUtils.getChannel(activity).trim();
        if (!StringUtils.isEmpty(AppConstants.adChannelId)) {
            return AppConstants.adChannelId;
        }
        // Cached in AppConstants.adChannelId once non-empty. An empty result is not cached, so the
        // next call asks the dispatcher again.
        AppConstants.adChannelId = AppLogDispatcher.createInstance().getChannelId(activity);
        if (!StringUtils.isEmpty(AppConstants.adChannelId)) {
            return AppConstants.adChannelId;
        }
        return channelId;
    }

    public void reportGameEvent(Activity activity, String eventName, String eventParams) {
        // Cloud games drop game events; each other event gets a fresh random id and a null value
        // for the second report argument.
        if (SdkSettings.isCloudGame) {
            return;
        }
        String eventId = UuidUtils.randomId();
        EventReporter.getInstance().report(activity, null, eventId, EventType.GAME_EVENT, eventName, eventParams);
    }

    public void shareWithResult(Activity activity, ShareInfo shareInfo, ShareResultListener resultListener) {
        // Unlike share, cloud games here return without calling the listener at all.
        if (SdkSettings.isCloudGame) {
            return;
        }
        ShareDispatcher.getInstance().share(activity, shareInfo, resultListener);
    }

    @Deprecated
    public void shareLegacy(Activity activity, ShareRequest request, ShareCallback callback) {
        // Delegates to share, so cloud games get the -102 failure.
        share(activity, request, callback);
    }

}
