/*
 * An inland login view that keeps all the default inland dialog's behaviour except tab styling.
 * After the parent sets colour and weight, the active entry also gets a drawable background and
 * inactive entries lose theirs. It reports the panel key as its theme.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.layout.UiStyleConfig;

/**
 * 面板样式的国内登录视图：激活的入口附加面板背景，其他布局沿用父类默认实现。
 */
public class PanelLoginView extends InlandDefaultLoginDialog {

    public static final String PANEL_STYLE_KEY = "mqaw_login_inland_panel";


    public PanelLoginView(Activity activity) {
        // Uses the same "loginUi" style module that LoginViewFactory reads to choose this class.
        super(activity, UiStyleConfig.getInstance().getOrCreateModule("loginUi"));
    }

    /**
     * 激活时附加面板背景，未激活时清除背景。
     */
    @Override
    public void applyTextStyle(View view, boolean active) {
        super.applyTextStyle(view, active);
        // Non-text views get only the parent's styling, which already ignores them, so no
        // background is touched.
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (active) {
            textView.setBackgroundResource(ResUtil.getDrawableId(currentActivity, "mqaw_pay_dailog_shape"));
        } else {
            textView.setBackgroundResource(0);
        }
    }

    @Override
    public String getThemeKey() {
        return PANEL_STYLE_KEY;
    }

}
