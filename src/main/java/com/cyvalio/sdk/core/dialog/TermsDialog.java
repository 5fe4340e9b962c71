/*
 * Full-width dialog anchored to the bottom of the screen that shows the user agreement page in a
 * WebView, with a progress bar. onCreate sizes and positions the window before calling initView,
 * which builds the views and starts the load. Starting the load shows the LoginManager waiting
 * dialog and sets waiting. Whichever comes first closes it once: the page reaching 100, the back
 * button in the layout, or the system back press.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.ui.LoginManager;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

public class TermsDialog extends Dialog {
    public LayoutInflater inflater;
    public Activity activity;
    public View rootView;

    public WebView webView;
    public RelativeLayout backLayout;
    public ProgressBar progressBar;
    public LinearLayout contentLayout;
    /** Whether the waiting dialog shown for the page load is still to be dismissed. */
    private boolean waiting;

    public TermsDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "fullScreen_dialog"));
        this.activity = activity;
    }

    public final void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_terms_view"), null);
        setContentView(rootView);
        backLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(this.activity, "mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also dismisses the waiting dialog when the page load has not done so.
                dismissWaitingDialog();
                TermsDialog.this.dismiss();
            }
        });

        // Both views are looked up in the content view set just above, so setContentView must run
        // first.
        progressBar = (ProgressBar) findViewById(ResUtil.getId(this.activity, "mqaw_bbs_pbar"));
        webView = (WebView) findViewById(ResUtil.getId(this.activity, "mqaw_terms_webview"));
        webView.setBackgroundColor(Color.parseColor("#fff2ebdc"));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView; returning true marks the navigation as
                // handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every update and hidden again at 100, the point where
                // the load counts as finished.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    dismissWaitingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        String strUrl =SdkBaseInfo.getUserAgreementUrl(activity);
        // With no URL, nothing loads and waiting stays false, so every later dismiss call does
        // nothing.
        if (strUrl != null && !"".equals(strUrl)) {
            LoginManager.getOrCreateInstance().showWaitingDialog();
            waiting = true;
            webView.loadUrl(strUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置充满屏幕，置底
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is forced to fill the screen; the height keeps the value set by the style
        // and layout.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(ResUtil.getColorId(activity,"mqaw_transparent"));
        dialogWindow.setGravity(Gravity.BOTTOM);
        // initView runs after the window attributes are set, so the content is laid out in the
        // bottom-anchored full-width window.
        initView();
    }

    @Override
    public void onBackPressed() {
        // Dismisses the waiting dialog before the default back handling closes this dialog.
        dismissWaitingDialog();
        super.onBackPressed();
    }

    /**
     * Dismisses the waiting dialog of the page load once; later calls would close another's.
     */
    private void dismissWaitingDialog() {
        // The flag is cleared before dismissing, so if the page reaches 100 and back is then
        // pressed, only the first call closes the waiting dialog.
        if (waiting) {
            waiting = false;
            LoginManager.getOrCreateInstance().dismissWaitingDialog();
        }
    }
}
