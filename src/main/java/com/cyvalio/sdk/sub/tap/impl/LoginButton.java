package com.cyvalio.sdk.sub.tap.impl;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;

/**
 * Serves as both the login view and the bind-account item for Tap. It supplies no views or login
 * type (all null), only the item name "Tap".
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
        return null;
    }

    @Override
    public LoginTypeEnum getLoginType() {
        return null;
    }

    @Override
    public void setLoginType(LoginTypeEnum type) {
    }

    @Override
    public String getItemName(Activity activity) {
        return "Tap";
    }

    @Override
    public View getBindListItemView(Activity activity) {
        return null;
    }
}
