/*
 * A concrete login dialog that inherits its behaviour from PhoneLoginView and overrides only the
 * theme key it reports. The one-argument constructor fetches the shared loginUi module from
 * UiStyleConfig, and the two-argument constructor lets a subclass supply its own config.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;

import com.cyvalio.sdk.core.layout.UiStyleConfig;

/**
 * 国内版默认登录弹窗。
 */
public class InlandDefaultLoginDialog extends PhoneLoginView {
    public static final String INLAND_DEFAULT_THEME = "mqaw_login_inland_default";
    public static final String LOGIN_UI_CONFIG_KEY = "loginUi";

    public InlandDefaultLoginDialog(Activity activity) {
        super(activity, UiStyleConfig.getInstance().getOrCreateModule(LOGIN_UI_CONFIG_KEY));
    }

    public InlandDefaultLoginDialog(Activity activity, UiStyleConfig config) {
        super(activity, config);
    }

    @Override
    public String getThemeKey() {
        return INLAND_DEFAULT_THEME;
    }
}
