/*
 * Shows a web page in a dialog that can't be cancelled, whose only exit is a back image that
 * dismisses it. The constructor keeps the activity and the page address. onCreate then calls
 * initViews, which inflates the layout, sizes it through adjustSizeOnLayout, configures the
 * WebView and loads the stored address. Links followed inside the page go through a WebViewClient:
 * a non-web scheme goes to a matching installed app, and every other link loads inside the same
 * WebView.
 */
package com.cyvalio.sdk.core.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.helper.AsyncLoader;
import com.cyvalio.sdk.core.login2.AccountStore;
import com.cyvalio.sdk.core.user.BbsInfo;

public class BbsDialog extends Dialog {

    private Activity     activity;
    private AccountStore accountStore;
    private View         rootView;
    private ImageView    backButton;

    private String          url;
    private WebView         webView;
    private AsyncLoader<BbsInfo> loader = null;

    public BbsDialog(Activity activity, String url) {
        // The theme, like the layout and view ids below, is looked up by resource name through
        // ResUtil.
        super(activity, ResUtil.getStyleId(activity, "mqaw_notice_dialog"));
        this.activity = activity;
        this.url = url;
        accountStore = new AccountStore(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * Called from onCreate because it replaces the dialog's content view. The size listener is
     * registered before the first layout pass, and the WebView is configured before the first
     * loadUrl so the settings apply to the initial page.
     */
    public final void initViews() {
        rootView = getLayoutInflater().
                inflate(ResUtil.getLayoutId(activity, "mqaw_bbs_view"), null);
        backButton = (ImageView) rootView.findViewById(ResUtil.getId(activity, "mqaw_back"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(rootView);
        adjustSizeOnLayout(rootView);
        // Outside touches and the back key leave the dialog open, so dismissing from the back
        // image is the only way to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        webView = (WebView)rootView.findViewById(ResUtil.getId(activity, "mqaw_bbs_webview"));

        WebSettings webSettings = webView.getSettings();

        //设置 WebView 内核的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //设置编码格式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);

        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all mixed content.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Non-web schemes are handed to an installed app when one can handle them
                if (!(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))) {
                    Uri    uri       = Uri.parse(url);
                    String host      = uri.getHost();
                    String scheme    = uri.getScheme();

                    // Both parts are needed. A URI such as "mailto:someone" has no host, so it
                    // skips the app lookup and goes to loadUrl below.
                    if (!StringUtils.isEmpty(host) && !StringUtils.isEmpty(scheme)) {

                        try {
                            Intent intent = new Intent
                                    (Intent.ACTION_VIEW, uri);

                            // The intent is started only when at least one activity resolves it
                            // with default-only matching. With no match, or when the lookup or
                            // launch throws, control falls through to loading the address in the
                            // WebView.
                            if(activity.getPackageManager().
                                    queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                                activity.startActivity(intent);
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                // Every path returns true, so the WebView never navigates by itself; any link not
                // handed to an app is loaded explicitly here.
                view.loadUrl(url);

                return true;
            }
        });

        webView.loadUrl(this.url);
    }

    /**
     * Runs on every layout change of the view and limits it to a share of the display. In
     * landscape the limits are 50% of the width and 80% of the height; in portrait they are 70%
     * and 60%.
     */
    public final void adjustSizeOnLayout(View container) {

        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                int orientation = rootView.getResources().getConfiguration().orientation;
                boolean isVertical = false;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isVertical = true;
                }

                int height = v.getHeight();
                int width = v.getWidth();

                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

                int max_width = (int)(windowManager.getDefaultDisplay().getWidth() * 0.5);
                int max_height = (int)(windowManager.getDefaultDisplay().getHeight() * 0.8);

                if (isVertical) {
                    max_width = (int)(windowManager.getDefaultDisplay().getWidth() * 0.7);
                    max_height = (int)(windowManager.getDefaultDisplay().getHeight() * 0.6);
                }

                // Example, a portrait 1080 by 1920 display: the limits are 756 and 1152, so a 600
                // by 1300 view gets 756 by 1152 params. On the next layout 756 >= 756 and 1152 <=
                // 1152, so this return ends the resizing.
                if (width >= max_width && height <= max_height)
                    return;

                // A width at or below its limit is stretched to the limit, and a wider one becomes
                // WRAP_CONTENT. A height below its limit becomes WRAP_CONTENT, and a taller one is
                // capped at the limit.
                width = (width > max_width) ? ViewGroup.LayoutParams.WRAP_CONTENT : max_width;
                height = (height < max_height) ? ViewGroup.LayoutParams.WRAP_CONTENT : max_height;
                container.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            }
        });
    }
}
