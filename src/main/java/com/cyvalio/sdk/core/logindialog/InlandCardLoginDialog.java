package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;

import com.cyvalio.sdk.core.layout.UiStyleConfig;

/**
 * InlandCardLoginDialog 是国内版卡片式登录弹窗。
 *
 * <p>
 * 它负责：
 * </p>
 * <p>
 * 1. 使用 inland_card 的布局资源。
 * </p>
 * <p>
 * 2. 复用国内默认登录弹窗的行为逻辑。
 * </p>
 */
public class InlandCardLoginDialog extends InlandDefaultLoginDialog {

    /**
     * Theme key for the card layout, resolved to a layout through the loginUi config.
     */
    public static final String INLAND_CARD_THEME = "mqaw_login_inland_card";

    /**
     * Always uses the shared loginUi module.
     */
    public InlandCardLoginDialog(Activity activity) {
        super(activity, UiStyleConfig.getInstance().getOrCreateModule("loginUi"));
    }

    @Override
    public String getThemeKey() {
        return INLAND_CARD_THEME;
    }
}
