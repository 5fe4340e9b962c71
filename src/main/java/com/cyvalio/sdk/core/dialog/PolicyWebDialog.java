/*
 * Shows a titled web page in a dialog with no window title and a transparent window background, so
 * only the inflated layout's own shape is seen. The title and URL are fixed at construction, and
 * the close button is the only path shown that reports back to the caller.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.callback.LoginListener2;

/**
 * 展示用户协议或隐私政策网页的对话框；关闭时通知 callback.onCancel。
 */
public class PolicyWebDialog extends Dialog {
    public final String title;
    public final String url;
    public final LoginListener2 callback;
    public WebView webView;

    public PolicyWebDialog(Context context, String title, String url, LoginListener2 callback) {
        super(context, ResUtil.getStyleId(context, "mqaw_material_dialog_style"));
        this.title = title;
        this.url = url;
        this.callback = callback;
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = getLayoutInflater().inflate(ResUtil.getLayoutId(context, "mqaw_policy_web_dialog"), null);
        setContentView(view);
        TextView titleView = view.findViewById(ResUtil.getId(context, "mqaw_policy_title"));
        titleView.setText(title);
        view.findViewById(ResUtil.getId(context, "mqaw_policy_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is optional; with null the dialog just closes, and otherwise
                // onCancel gets an empty string.
                if (PolicyWebDialog.this.callback != null) {
                    PolicyWebDialog.this.callback.onCancel("");
                }
            }
        });
        webView = view.findViewById(ResUtil.getId(context, "mqaw_policy_webview"));
        // With a WebViewClient set, links tapped in the page open inside this WebView instead of
        // in an external browser.
        webView.setWebViewClient(new WebViewClient());
        // A null or empty URL leaves the WebView blank, so only the title shows.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }
}
