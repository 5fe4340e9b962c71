/*
 * Builds a login dialog that lists a view for each handler registered in LoginRegistry: every
 * non-null createView result is added to the container using the account row's layout params. The
 * back key is consumed and touch outside does nothing, so the close row, which dismisses, is the
 * built-in way out. findViewByTag lets callers find a handler's view by its tag.
 */
package com.cyvalio.sdk.core.dialog;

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

/**
 * 展示各登录方式入口的对话框
 */
public class HwLoginDialog extends BaseDialog2 {

    public View rootView;
    public RelativeLayout accountLayout;
    public RelativeLayout twitterLayout;
    public RelativeLayout closeLayout;
    public Activity activity;
    public AccountStore accountHelper;

    public HwLoginDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountHelper = new AccountStore(activity.getBaseContext());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        initWindow();
        // 设置自定义布局
        rootView = getLayoutInflater().inflate(ResUtil.getLayoutId(activity, "mqaw_login_hw_view"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Cancelable is true, but onBackPressed and onKeyDown consume the back key, so the back
        // key never cancels the dialog.
        setCancelable(true);
        accountLayout = (RelativeLayout) findViewById(
                ResUtil.getId(activity, "mqaw_login_account_layout"));
        accountLayout.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
            }
        });
        twitterLayout = (RelativeLayout) findViewById(
                ResUtil.getId(activity, "mqaw_login_twitter_layout"));
        closeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_close_black"));
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                HwLoginDialog.this.dismiss();
            }
        });

        // 添加各登录方式的视图
        List<LoginHandler> handlers = LoginRegistry.getInstance().getHandlers();
        // Handlers are added in the order getHandlers returns them.
        LinearLayout container = rootView.findViewById(ResUtil.getId(activity, "mqaw_login_container2"));
        for (LoginHandler handler : handlers) {
            View view = handler.createView(activity);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // Each handler view takes the account row's layout params and is set visible
                // whatever state createView left it in.
                container.addView(view, accountLayout.getLayoutParams());
            }
        }
    }

    /**
     * Return a view in the login container by its tag
     *
     * @param tag view tag
     * @return tag view
     */
    public View findViewByTag(Object tag) {
        // Searches only inside the handler container and returns null when no view there has the
        // tag; initViews must have run first.
        return rootView.findViewById(ResUtil.getId(activity, "mqaw_login_container2"))
                       .findViewWithTag(tag);
    }

    @Override public void cancel() {
        super.cancel();
    }

    public RelativeLayout getAccountLayout() {
        return accountLayout;
    }

    @Override public void dismiss() {
        super.dismiss();
    }

    public RelativeLayout getCloseLayout() {
        return closeLayout;
    }

    public RelativeLayout getTwitterLayout() {
        return twitterLayout;
    }

    @Override public void onBackPressed() {
    }

    /**
     * Returning true consumes the back key before Dialog's own handling would reach onBackPressed.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override public void show() {
        super.show();
    }
}
