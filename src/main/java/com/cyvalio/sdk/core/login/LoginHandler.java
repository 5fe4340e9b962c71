package com.cyvalio.sdk.core.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.ThirdBindAccountInter;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.ThirdSdkLoginView;
import com.cyvalio.sdk.basecommon.sub.listener.SubInitSdkListener;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;
import com.cyvalio.sdk.core.plugin.PluginLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个子渠道登录插件：把登录框、用户中心和 SignInActivity 的调用转给插件的登录实体，
 * 插件的登录按钮与绑定行在 load() 时从同一平台名的 MainSub 取得。
 */
public class LoginHandler {
    private final String channelPlatform;
    private final ThirdLoginType loginEntity;
    private boolean loaded = false;
    private ThirdSdkLoginView loginView;
    private ThirdBindAccountInter bindAccount;

    public LoginHandler(String channelPlatform, ThirdLoginType loginEntity) {
        this.channelPlatform = channelPlatform;
        this.loginEntity = loginEntity;
    }

    public ThirdLoginType getLoginEntity() {
        return loginEntity;
    }

    public LoginTypeEnum getLoginType() {
        return LoginTypeEnum.Build(channelPlatform);
    }

    /**
     * Looks up the plugin's MainSub once, by channel platform, for its login view and bind item.
     * The login view is told its login type, which the login dialog looks it up by.
     */
    public synchronized void load() {
        if (loaded) {
            return;
        }
        List<MainSub> mainSubs;
        synchronized (PluginLoader.mainSubs) {
            mainSubs = new ArrayList<MainSub>(PluginLoader.mainSubs);
        }
        for (MainSub mainSub : mainSubs) {
            if (channelPlatform.equals(mainSub.getChannelPlatform()) && mainSub.loginEntity() == loginEntity) {
                loginView = mainSub.getLoginView();
                bindAccount = mainSub.getBindAccountInter();
                if (loginView != null) {
                    loginView.setLoginType(getLoginType());
                }
                break;
            }
        }
        loaded = true;
    }

    public ThirdSdkLoginView getLoginView() {
        load();
        return loginView;
    }

    public ThirdBindAccountInter getBindAccount() {
        load();
        return bindAccount;
    }

    /**
     * The plugin's login button, tagged with the channel platform so the dialog can find it; null
     * when the plugin has none.
     */
    public View createView(Activity activity) {
        ThirdSdkLoginView view = getLoginView();
        if (view == null) {
            return null;
        }
        View button = view.getLoginButtonLayout(activity);
        if (button != null) {
            button.setTag(channelPlatform);
        }
        return button;
    }

    public void setListener(SubLoginListener listener) {
        loginEntity.setLoginListener(listener);
    }

    /** 插件初始化，params 为插件的配置 json（可为 null） */
    public void initWith(Activity activity, String params, SubInitSdkListener initListener) {
        loginEntity.init(activity, params, initListener);
    }

    /** 拉起插件的登录，结果交给 setListener 设置的监听 */
    public void showLoginPage(Activity activity, String params) {
        loginEntity.login(activity, params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginEntity.onActivityResult(requestCode, resultCode, data);
    }
}
