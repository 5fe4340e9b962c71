/*
 * Starts the SDK for a game. init records the Activity in a shared field and fills AppEnv from the
 * package info. It then runs an activation request through an AsyncLoader and starts loading the
 * configured skin package. When activation returns code 0, the post-execute step marks
 * AppConstants.sdkInited, tells the listener, activates login, and starts app logging. Outside the
 * inland region it also starts push-token setup. reportGameQuit sends a quit request through the
 * same loader pattern and reuses the stored Activity when one is set.
 */
package com.cyvalio.sdk.core.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.sub.entity.PushUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubPushGetTokenListener;
import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.bridge.PushBridge;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.env.AppEnv;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.login2.ApiRequester;
import com.cyvalio.sdk.core.login2.SdkLoginManager;
import com.cyvalio.sdk.core.settings.PrefKeys;
import com.cyvalio.sdk.core.protocol.GameLoginRequest;
import com.cyvalio.sdk.core.protocol.GameQuitRequest;
import com.cyvalio.sdk.core.region.Region;
import com.cyvalio.sdk.core.user.ConfigResponse;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.skinlistener.SkinLoadCallback;
import com.cyvalio.sdk.core.user.FunctionConf;
import com.cyvalio.sdk.core.user.InitResult;
import com.cyvalio.sdk.core.user.LoginResp;
import com.cyvalio.sdk.core.user.SdkBaseInfo;
import com.cyvalio.sdk.listener.InitSdkListener;

/**
 * 游戏接入 sdk 入口
 */
public class SdkManager2 {
    /**
     * Set by init, or by reportGameQuit only while still null; the loaders read this field instead
     * of their parameter, so a later init changes the Activity they use.
     */
    public Activity activity = null;
    public static final String SKIN_PACK_KEY = "skinPack";
    /**
     * Set before the activation request is sent, so it only records that init was called;
     * AppConstants.sdkInited records a successful activation.
     */
    public boolean initialized = false;

    public static SdkManager2 instance;
    /**
     * Created on the first call and shared after that, so init and reportGameQuit see the same
     * activity field.
     */
    public static SdkManager2 getInstance() {
        if (instance == null) {
            instance = new SdkManager2();
        }
        return instance;
    }

    public void init( final  Activity context, final InitSdkListener listener) {
        Logger.e("init Sdk " +context+" "+ listener);

        activity = context;
        initialized =true;
        loadAppInfo(context);
        // The activation request runs in doInBackground, and its InitResult, which may be null, is
        // handled in onPostExecute.
        new AsyncLoader<InitResult>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public InitResult doInBackground() {
                GameLoginRequest request = new GameLoginRequest(0);
                ApiRequester api = ApiRequester.getInstance(activity.getBaseContext());
                return api.requestSdkActive(request);
            }

            @Override
            public void onPostExecute(InitResult r) {
                // A null result and a non-zero code both report the same "SDK_INIT_FAILED" text to
                // the listener.
                if (r != null) {
                    int ret = r.code;
                    if (ret == 0) {
                        AppConstants.sdkInited = true;
                        // The listener hears success before the rest of setup runs; any exception
                        // after this point is only logged by the catch below, and the game is not
                        // told.
                        listener.onSuccess();
                        LoginResp resp = r.loginResp;

                        final boolean sdkAd = SdkBaseInfo.isSdkActive(context);
                        if (sdkAd) {
                            SdkLoginManager.getInstance().activate(context);
                        }
                        try {
                            String aoUrl = resp.aoUrl;
                            // The server value is always passed when sdkAd is false; when sdkAd is
                            // true, the first launch finds AD_REPORTED empty, stores "1" and keeps
                            // the server value, and every later launch passes "0".
                            if (sdkAd) {
                                // 仅首次使用服务端下发的值，之后传 "0"
                                if (StringUtils.isEmpty(SdkBaseInfo.getStringPref(context, PrefKeys.AD_REPORTED))) {
                                    SdkBaseInfo.putStringPref(context, PrefKeys.AD_REPORTED, "1");
                                } else {
                                    aoUrl = "0";
                                }
                            }
                            // aoUrl is reassigned above, so a final copy is needed for the
                            // anonymous Runnable to capture it.
                            final String finalAoUrl = aoUrl;
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppLogDispatcher.createInstance().init(context, AppInfoUtils.getAppId(context).trim(), sdkAd, null, finalAoUrl);
                                }
                            });
                            FunctionConf functionConf = FunctionConf.getInstance();
                            // Push setup is skipped for the inland region and otherwise runs only
                            // when pushSwitch is exactly "1".
                            if (!AppConstants.region.equals(Region.INLAND)) {// 非国内包
                                if (functionConf != null && !StringUtils.isEmpty(functionConf.pushSwitch) && "1".equals(functionConf.pushSwitch)) {
                                    // This check runs before PUSH_REQUESTED is stored below, so on
                                    // the first qualifying launch the pref is empty and it returns
                                    // 1 without asking; the permission prompt comes on a later
                                    // launch once the pref reads "1".
                                    checkPostNotifications(context);
                                    PushBridge.getInstance().getToken(context, new SubPushGetTokenListener() {
                                        @Override
                                        public void onSuccess(PushUserInfo pushUserInfo) {
                                            Log.i("mqaw_sdk", "push token received");
                                        }

                                        @Override
                                        public void onFailed(String errorMsg) {

                                        }
                                    });

                                    SdkBaseInfo.putStringPref(context, PrefKeys.PUSH_REQUESTED, "1");
                                }
                            }

                        } catch (Exception e) {
                            Logger.e("initad error." + e.getMessage());
                        }

                    } else {
                        listener.onFailed("SDK_INIT_FAILED");
                    }
                } else {
                    listener.onFailed("SDK_INIT_FAILED");
                }
            }

        }.execute();

        // Skin loading starts as soon as the loader is launched and does not wait for, or depend
        // on, the activation result.
        String skinName = UiStyleConfig.getInstance().getOrCreateModule(SKIN_PACK_KEY).style;
        if (!StringUtils.isEmpty(skinName)) {
            loadSkin(context, skinName);
        }
    }


    //系统申请权限
    public final int checkPostNotifications(Activity activity) {
        // Returns 1 only when PUSH_REQUESTED is not "1"; a null activity, a pending request, an
        // already granted permission or an API level below 33 all return 0.
        if (activity == null) {
            return 0;
        }
        String info = SdkBaseInfo.getStringPref(activity, PrefKeys.PUSH_REQUESTED);
        if (!StringUtils.isEmpty(info) && info.equals("1")) {
            try {
                Logger.print_red("requestPhoneStatePermission");
                // android 13申请权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{
                                        Manifest.permission.POST_NOTIFICATIONS,
                                },
                                1);
                        return 0;
                    }
                }
            } catch (Exception e) {

            }
            return 0;
        }
        return 1;
    }

    /**
     * Fills the global AppEnv fields that later requests read; init calls it before sending the
     * activation request.
     */
    public final void loadAppInfo(Context context) {
        AppEnv.appName = AppInfoUtils.getAppName(context).trim();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                AppEnv.versionCode = info.versionCode;
                AppEnv.versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the stack trace is printed and versionCode and
            // versionName keep their previous values.
            e.printStackTrace();
        }
        String vid = SdkBaseInfo.sdkId + "";
        // Only an sdkId above 1000 sets sdkVersion, using its last three digits: for example, 2345
        // gives "2345", then "345", then "3.4.5". Smaller ids leave sdkVersion unchanged.
        if (SdkBaseInfo.sdkId > 1000) {
            char[] chs = vid.substring(vid.length() - 3).toCharArray();
            AppEnv.sdkVersion = chs[0] + "." + chs[1] + "." + chs[2];
        }
        AppEnv.appId = AppInfoUtils.getAppId(context).trim();
        AppEnv.channelId = AppLogDispatcher.createInstance().getChannelId(context);

    }

    /**
     * The argument is used only when no Activity was stored earlier; otherwise the one saved by
     * init is kept.
     */
    public void reportGameQuit(Activity activity2) {
        if (activity == null) {
            activity = activity2;
        }

        new AsyncLoader<ConfigResponse>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public ConfigResponse doInBackground() {
                GameQuitRequest request = new GameQuitRequest();
                // The quit request carries an empty payload, and the empty onPostExecute below
                // ignores the ConfigResponse.
                request.setPayload("");
                ApiRequester api = ApiRequester.getInstance(activity);
                ConfigResponse response = api.requestGameQuit(request);
                return response;
            }

            @Override
            public void onPostExecute(ConfigResponse r) {

            }

        }.execute();
    }

    /**
     * ".skin" is appended to the configured name; the callbacks use the activity argument, not the
     * stored field, to reach the UI thread.
     */
    public void loadSkin(final Activity activity, final String skinName) {
        SkinManager.getInstance().loadSkinPackage(skinName + ".skin", new SkinLoadCallback() {
            @Override
            public void onSuccess() {
                // On success, an empty Runnable is posted to the UI thread and only the log line
                // has an effect.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                Logger.d("quickgame", "load skin onSuccess");
            }

            @Override
            public void onStart() {
                Logger.d("mqaw_sdk", "load skin ");
            }

            @Override
            public void onFailed() {
                // On failure, the skin name is logged from the UI thread; nothing is reported back
                // to init or the game.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e("quickgame", "skin load failed ："+ skinName);
                    }
                });
            }
        });
    }

}
