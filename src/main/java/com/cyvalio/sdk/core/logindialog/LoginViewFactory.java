/*
 * Chooses which login dialog to build. Outside the inland region it returns EmailLoginPanel.
 * Inland, the layout key read from the "loginUi" style module decides: the panel and card keys map
 * to their own classes, and any other key falls back to InlandDefaultLoginDialog.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;

import com.cyvalio.sdk.core.config.AppConstants;
import com.cyvalio.sdk.core.layout.UiStyleConfig;
import com.cyvalio.sdk.core.region.Region;

/**
 * 登录视图工厂——按地区与登录界面配置创建对应的 {@link LoginDialog} 实例。
 */
public final class LoginViewFactory {

    /**
     * 创建一个登录页面视图。
     *
     * @param activity            当前宿主 Activity
     * @return 登录视图实例
     */
    public static LoginDialog create(Activity activity) {
        // 非国内地区
        if(!AppConstants.region.equals(Region.INLAND)){
            return new EmailLoginPanel(activity);
        }
        // If the module resolves nothing, "mqaw_login_inland_default" is passed as the fallback,
        // which leads to the default dialog below.
        String layoutKey = UiStyleConfig.getInstance()
                .getOrCreateModule("loginUi")
                .resolveLayout(activity, "mqaw_login_inland_default");

        if ("mqaw_login_inland_panel".equals(layoutKey)) {
            return new PanelLoginView(activity);
        }
        if ("mqaw_login_inland_card".equals(layoutKey)) {
            return new InlandCardLoginDialog(activity);
        }
        return new InlandDefaultLoginDialog(activity);
    }

}
