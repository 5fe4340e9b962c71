/*
 * Shows a tip page from a URL in a dialog that holds a WebView. The constructor only stores the
 * URL. show() builds the views, configures the WebView and starts loading before the dialog
 * appears. Detaching from the window stops loading and blanks the page. Every link the page tries
 * to follow is intercepted: links outside http, https and ftp that have a scheme and host are
 * handed to a matching installed app, and nothing else is opened. Optional show and dismiss
 * listeners are called around the base dialog's own calls.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.window.OnWindowDismissListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

import java.util.List;

public class GuideTipsDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private OnWindowDismissListener onWindowDismissListener;
    private OnWindowShowListener onWindowShowListener;
    /**
     * Null until show() runs initViews, which looks it up in the layout.
     */
    public WebView webview;
    private String url;
    private int mIndex = -1;

    public GuideTipsDialog(Context context,String url) {
        super(context, ResUtil.getLayoutId(context, "mqaw_dialog_guide_tips"));
        // A transparent window background lets the layout's own background define the dialog's
        // visible shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.url = url;
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews() {
        webview = findViewById(ResUtil.getId(getContext(), "mqaw_tip_webview"));
        ImageView close = this.findViewById(ResUtil.getId(getContext(),"mqaw_iv_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        // 透明背景
        webview.setBackgroundColor(0);
        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置字符集
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setDomStorageEnabled(true);
        // 设置混合模式
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webview.setElevation(0.0F);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links starting with http, https or ftp fall through to the final return true, so
                // the WebView never follows them itself.
                if(!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")){
                    url = url.startsWith("mqawurl:http") ? url.replace("mqawurl:http", "http") : url;
                    Uri uri = Uri.parse(url);
                    String domain = uri.getHost();
                    String scheme = uri.getScheme();
                    if(StringUtils.isEmpty(domain) || StringUtils.isEmpty(scheme)){
                        return true;
                    }

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        PackageManager pm = getContext().getPackageManager();
                        List<ResolveInfo> list = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
                        // The activity is started only when some activity matches, which avoids an
                        // ActivityNotFoundException; any other failure is caught and logged.
                        if(list.size() > 0){
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                return true;

            }
        });
        webview.loadUrl(url);
    }


    /**
     * Creates and shows a dialog with no listeners attached.
     */
    public static void showTips(Context context,String url) {
        GuideTipsDialog dialog = new GuideTipsDialog(context,url);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (onWindowDismissListener != null) {
            onWindowDismissListener.onDismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webview != null) {
            webview.stopLoading();
            // Loading a blank page stops the tip page's scripts and media once the dialog leaves
            // the window.
            webview.loadUrl("about:blank");
        }
    }

    @Override
    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        onWindowDismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        onWindowShowListener = listener;
    }

    @Override
    public void show() {
        // Views are set up on every show, so showing the same dialog again reapplies the WebView
        // settings and reloads the URL.
        initViews();
        // The show listener fires before the dialog is on screen, while dismiss() notifies its
        // listener only after the base dismiss.
        if (onWindowShowListener != null) {
            onWindowShowListener.onShow();
        }
        super.show();
    }
}
