package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

/**
 * Serves as both the login view and the bind-account item for Tap: a button and a bind row named
 * "Tap". Its login type is TapMain.loginType, the one the SDK sets and Login's results carry.
 */
public class LoginButton implements ThirdSdkLoginView , ThirdBindAccountInter {

    private static LoginButton instance = null;

    private LoginButton() {
    }

    public static LoginButton getInstance() {
        // Locks on Login.class, the same monitor Login.getInstance uses, so creation of the two
        // singletons is serialized together.
        synchronized (Login.class) {
            if (instance == null) {
                instance = new LoginButton();
            }
            return instance;
        }
    }

    @Override
    public View getLoginButtonLayout(Activity activity) {
        Button button = new Button(activity);
        button.setText(getItemName(activity));
        return button;
    }

    @Override
    public LoginTypeEnum getLoginType() {
        return TapMain.loginType;
    }

    @Override
    public void setLoginType(LoginTypeEnum type) {
        TapMain.loginType = type;
    }

    @Override
    public String getItemName(Activity activity) {
        return "Tap";
    }

    @Override
    public View getBindListItemView(Activity activity) {
        return new SuperTextView(activity);
    }
}
