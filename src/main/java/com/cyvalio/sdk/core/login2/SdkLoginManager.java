package com.cyvalio.sdk.core.login2;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.helper.AppInfoUtils;
import com.cyvalio.sdk.core.login.LoginHandler;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.user.ThirdSdkStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mobile one-key login plugin ("mobile_user") as the SDK's own pages use it: set up once the
 * SDK is active, then run for a one-key login from the login page or a one-key bind from the bind
 * page. The plugin reports the verified user to the given listener. Without the plugin nothing
 * runs and the pages stay as they are.
 */
public class SdkLoginManager {
    /** Channel platform of the one-key login plugin in LoginRegistry. */
    public static final String PLATFORM = "mobile_user";

    public static SdkLoginManager instance;

    public boolean activated = false;

    public static synchronized SdkLoginManager getInstance() {
        if (instance == null) {
            instance = new SdkLoginManager();
        }
        return instance;
    }

    /**
     * Sets the plugin up with the policy pages it links on its auth page.
     */
    public void activate(Activity activity) {
        LoginHandler handler = LoginRegistry.getInstance().getHandler(PLATFORM);
        if (handler == null || activity == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("privacy_url", AppInfoUtils.getMetaData(activity, "com.mqw.privacy_url"));
            params.put("agreement_url", AppInfoUtils.getMetaData(activity, "com.mqw.agreement_url"));
            // The one-key service's app id and key come with the init response's third-party
            // settings, under the one-key login type id ("8"), as the login buttons read theirs.
            ThirdSdkStatus config = AppConstants.thirdSdkStatusMap.get(String.valueOf(LoginTypeEnum.MOBILE_ONE_KEY.getLoginTypeId()));
            if (config != null) {
                params.put("appId", config.getMessage());
                params.put("appKey", config.getDetail());
            }
        } catch (JSONException e) {
            Logger.e("onekey params error." + e.getMessage());
        }
        handler.initWith(activity, params.toString(), null);
        activated = true;
    }

    /**
     * One-key login: the plugin's auth page, with title on its login button.
     */
    public boolean login(Activity activity, String title, SubLoginListener listener) {
        LoginHandler handler = LoginRegistry.getInstance().getHandler(PLATFORM);
        if (handler == null) {
            return false;
        }
        if (!activated) {
            activate(activity);
        }
        handler.setListener(listener);
        JSONObject params = new JSONObject();
        try {
            params.put("logBtnText", title);
        } catch (JSONException e) {
            Logger.e("onekey params error." + e.getMessage());
        }
        handler.showLoginPage(activity, params.toString());
        return true;
    }

    /**
     * One-key bind: the same verification, whose user the bind page binds to the account.
     */
    public boolean bindThirdAccount(Activity activity, String title, SubLoginListener listener) {
        return login(activity, title, listener);
    }
}
