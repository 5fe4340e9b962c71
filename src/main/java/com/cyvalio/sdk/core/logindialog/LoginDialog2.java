/*
 * Shows a login dialog that inflates one fixed layout, wires a close button that dismisses it, and
 * adds one view from each handler in the LoginRegistry singleton into a container. The constructor
 * resolves the dialog style by name and creates an AccountStore from the activity's base context.
 * Views are bound only in onCreate, which Android runs on the first show, so findViewByTag and the
 * layout getters depend on that having happened. The back key is blocked in two places:
 * onBackPressed does nothing, and onKeyDown consumes KEYCODE_BACK while passing every other key to
 * the superclass.
 */
package com.cyvalio.sdk.core.logindialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.base.BaseDialog2;
import com.cyvalio.sdk.core.login.LoginHandler;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.login2.AccountStore;

import java.util.List;

public class LoginDialog2 extends BaseDialog2 {

    /**
     * Host activity, used for every ResUtil name lookup and passed to each handler when it builds
     * its view.
     */
    public Activity activity;

    public AccountStore loginHelper;

    public RelativeLayout accountLayout;

    public RelativeLayout thirdPartyLayout;

    public RelativeLayout closeLayout;
    public View contentView;



    public LoginDialog2(Activity activity) {
        // The style id is looked up by resource name at runtime, not through a generated R
        // constant.
        super(activity,
                ResUtil.getStyleId(activity,
                        "mqaw_login_dialog"));
        this.activity = activity;
        this.loginHelper = new AccountStore(activity.getBaseContext());
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The KEYCODE_BACK case is empty and falls out of the switch to return true, so the key is
        // consumed; only the default case delegates.
        switch (keyCode) {
            default:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_BACK:

        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    //初始化该dialog的布局
    private void initViews() {
        initWindow();

        // The layout is inflated with no parent, and setContentView then installs it as the
        // dialog's whole content.
        contentView = getLayoutInflater().inflate(ResUtil.getLayoutId(activity,"mqaw_login_hw_view") , null);

        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // The dialog stays cancelable, but touches outside are ignored and the back key is
        // swallowed, so closing goes through the close layout or a direct dismiss or cancel call.
        setCancelable(true);


//		bind views
        /**账号登录布局，点击事件被拦截且不做处理*/
        accountLayout = (RelativeLayout) this.findViewById(ResUtil.getId(activity, "mqaw_login_account_layout"));
        accountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        thirdPartyLayout = ((RelativeLayout) this.findViewById(ResUtil.getId(this.activity, "mqaw_login_twitter_layout")));
        //关闭按钮布局
        closeLayout = ((RelativeLayout) this.findViewById(ResUtil.getId(this.activity, "mqaw_close_black")));
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点中后给dialog dismiss掉
                LoginDialog2.this.dismiss();
            }
        });

        // 将已注册的登录方式视图依次加入容器
        final List<LoginHandler> handlers = LoginRegistry.getInstance().getHandlers();
        // Handlers are added in the order the registry returns them, and a handler that returns a
        // null view is skipped with no placeholder.
        LinearLayout linearLayout = (LinearLayout) this.contentView.findViewById(ResUtil.getId(this.activity, "mqaw_login_container2"));
        for (final LoginHandler handler : handlers) {
            View loginView = handler.createView(this.activity);
            if (loginView != null) {
                loginView.setVisibility(View.VISIBLE);
                // Each added view reuses the account row's layout params, so every entry is sized
                // like that row; this needs accountLayout to be bound first.
                linearLayout.addView(loginView, this.accountLayout.getLayoutParams());
            }
        }

    }

    /**
     * Searches only the handler container, not the whole dialog, and returns null when no child
     * carries the tag; contentView must already be inflated by onCreate.
     */
    public View findViewByTag(Object tag) {
        View containerView = this.contentView.findViewById(ResUtil.getId(this.activity, "mqaw_login_container2"));
        return containerView.findViewWithTag(tag);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public RelativeLayout getAccountLayout() {
        return accountLayout;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public RelativeLayout getCloseLayout() {
        return this.closeLayout;
    }

    public RelativeLayout getThirdPartyLayout() {
        return thirdPartyLayout;
    }

    @Override
    public void show() {
        super.show();
    }
}
