/*
 * Defines a plugin's login button together with the login type the button stands for; the type can
 * be set after creation and read back.
 */
package com.cyvalio.sdk.basecommon.sub;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;

/**
 * 子渠道插件提供的登录按钮：登录框按登录类型的渠道平台名找到这个按钮并绑定点击
 */
public interface ThirdSdkLoginView {
    /** 登录按钮的视图，没有则返回 null */
    View getLoginButtonLayout(Activity activity);

    LoginTypeEnum getLoginType();

    void setLoginType(LoginTypeEnum loginType);
}
