/*
 * Bootstraps the SDK from the Application lifecycle. A one-time init, guarded by the static bInit
 * flag, registers the application with ApplicationUtil and prepares activity adaptation,
 * sub-channel loading, settings and exit handling. Each entry point (attachBaseContext, onCreate,
 * onCreateForeign) calls init first, so whichever runs first does the work and the others skip it.
 * Each entry point then forwards the event to the third-party applications held by
 * ThirdApplcationFactory. onCreate also brings up identifier, skin, UI style, logging and plugin
 * services.
 */
package com.cyvalio.sdk.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cyvalio.plug.util.oaid.OaIdSdk;
import com.cyvalio.sdk.adapter.msdk.ActivityAdapter;
import com.cyvalio.sdk.basecommon.common.utils.ApplicationUtil;
import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.helper.UserAgentHelper;
import com.cyvalio.sdk.core.bridge.AppLogDispatcher;
import com.cyvalio.sdk.core.bridge.OaIdBridge;
import com.cyvalio.sdk.core.plugin.SdkManager2;
import com.cyvalio.sdk.core.plugin.SubChannelLoader;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.skin.SkinManager;
import com.cyvalio.sdk.core.settings.AppExit;
import com.cyvalio.sdk.core.settings.SdkSettings;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

public class MqawSdkApplication extends Application {
    private ActivityAdapter actAdapter = null;
    /**
     * Static, so the guard holds across every instance in the process. It is set before the
     * remaining setup steps run, so if one of them throws, the catch only prints the trace and
     * init is never retried.
     */
    public static boolean bInit = false;
    public static Application mApplication = null;


    private void init(Application application) {
        try {
            if (!bInit) {
                ApplicationUtil.getInstance().setApplication(this);
                bInit = true;
                mApplication = this;

                actAdapter = ActivityAdapter.getInstance();
                actAdapter.onApplicationInit(application);
                // Class.forName with one argument initializes the class, so AsyncTask's static
                // initializer runs here, on whichever thread calls init.
                Class.forName("android.os.AsyncTask");
                SubChannelLoader.getInstance().load(application);
                SdkSettings.init(application);
                initUI(application);
                loadLib();
                Logger.d("MqawSdkApplication", "initUI");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initUI(Application application) {
        AppExit.init(application);
    }

    private void onThridCreate() {
        // The channel id is trimmed before it reaches AppLogDispatcher. This method runs only from
        // onCreate, after init.
        String  channel = AppInfoUtils.getChannelId(MqawSdkApplication.this);
        channel = channel.trim();
        OaIdSdk.getInstance().onCreate(MqawSdkApplication.this);
        OaIdBridge.getInstance().initApplication(MqawSdkApplication.this);
        SkinManager.getInstance().init(MqawSdkApplication.this);
        UiStyleConfig.init(MqawSdkApplication.this);
        // Third-party onCreate hooks run after the identifier, skin and UI style services above
        // are initialized, and before logging and the plugin manager start.
        ThirdApplcationFactory.onCreate(MqawSdkApplication.this);
        AppLogDispatcher.createInstance().onCreate(MqawSdkApplication.this, channel, SdkBaseInfo.isSdkActive(this), null);
        SdkManager2.getInstance().init(MqawSdkApplication.this);
        UserAgentHelper.fetchUserAgent(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so init normally runs here. The
        // third-party hooks receive the raw base context rather than this application.
        init(this);
        ThirdApplcationFactory.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        Log.d("BaseLib", "MqawSdkApplication onCreate");
        super.onCreate();
        // Normally a no-op, because attachBaseContext has already set bInit.
        this.init(this);
        onThridCreate();
    }

    public void onCreateForeign(Application application) {
        // Runs init if needed and notifies third-party applications through onCreateForeign, but
        // starts none of the services that onThridCreate starts.
        this.init(this);
        ThirdApplcationFactory.onCreateForeign(this);
    }

    public void loadLib() {

    }
}
