/*
 * Hosts one sign-in for a single login channel. start stores the caller's listener statically and
 * launches this screen with the login type as an extra. onCreate then finds the LoginHandler for
 * that type's channel platform and opens its login page, and onActivityResult forwards results to
 * the same handler. A loading dialog covers the wait and is dismissed both on finish and on
 * destroy.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.mui.dialog.WaitingLoadDialog;
import com.cyvalio.sdk.basecommon.sub.entity.SubUserInfo;
import com.cyvalio.sdk.basecommon.sub.listener.SubLoginListener;
import com.cyvalio.sdk.core.login.LoginHandler;
import com.cyvalio.sdk.core.login.LoginRegistry;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    /**
     * Static, so it carries the listener from start into onCreate; a later start call replaces it
     * for screens created after that call.
     */
    public static SubLoginListener loginListener;

    public LoginTypeEnum loginType;
    public Activity activity;

    public static void start(Context context, LoginTypeEnum loginType, SubLoginListener listener) {
        loginListener = listener;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        // Lets the screen start from a context that is not an Activity, such as an Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, SignInActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Dismissed here as well as in onDestroy, so the dialog goes away as soon as a login
        // result closes the screen.
        WaitingLoadDialog.dismissLoadingDialog();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginType != null) {
            // Results from screens the handler opened come back to this activity, so they are
            // passed to the handler for the same channel platform.
            LoginHandler loginHandler = LoginRegistry.getInstance().getHandler(loginType.getChannelPlatform());
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, content is laid out full screen and into the short-edge display
            // cutout area.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        activity = this;

        loginType = (LoginTypeEnum) getIntent().getSerializableExtra(EXTRA_LOGIN_TYPE);
        if (loginType != null) {
            LoginHandler loginHandler = LoginRegistry.getInstance().getHandler(loginType.getChannelPlatform());
            if (loginHandler != null) {
                // The sign-in ends this screen whatever its outcome, after handing it on.
                final SubLoginListener listener = loginListener;
                loginHandler.setListener(new SubLoginListener() {
                    @Override
                    public void onSuccess(SubUserInfo userInfo) {
                        if (listener != null) {
                            listener.onSuccess(userInfo);
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        if (listener != null) {
                            listener.onFailed(msg);
                        }
                        finish();
                    }

                    @Override
                    public void onCancel(String msg) {
                        if (listener != null) {
                            listener.onCancel(msg);
                        }
                        finish();
                    }
                });
                WaitingLoadDialog.showLoadingDialog(activity);
                loginHandler.initWith(activity, null, null);
                loginHandler.showLoginPage(activity, null);
            } else {
                if (loginListener != null) {
                    // With no handler registered for the platform, the caller gets a failure with
                    // the message Not Supported and the screen closes.
                    loginListener.onFailed("Not Supported");
                }
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WaitingLoadDialog.dismissLoadingDialog();
    }
}
