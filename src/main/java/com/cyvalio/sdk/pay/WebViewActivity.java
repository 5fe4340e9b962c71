package com.cyvalio.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.login.CaptchaJsBridge;
import com.cyvalio.sdk.v2.view.QGTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a web page of the SDK (captcha, customer service, policies) under a title bar (header, else
 * subtitle); the request code and tag of start are not used by the page. The page
 * reports its result by calling {@code window.mqawsdk.callback(json)} through CaptchaJsBridge,
 * which hands it to the caller's PayListener and closes the page. Leaving the page without a
 * result tells the listener null.
 */
public class WebViewActivity extends Activity {
    public static final String JS_INTERFACE_NAME = "mqawsdk";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HEADER = "header";
    public static final String EXTRA_SUBTITLE = "subtitle";
    public static final String EXTRA_LISTENER_ID = "listenerId";

    /** Listeners waiting for the page they started, by the id put in the intent. */
    public static final Map<Integer, PayListener> pendingListeners = new HashMap<>();
    public static int nextListenerId = 1;

    public WebView webView;
    public QGTitleBar titleBar;
    public PayListener listener;
    public boolean resultDelivered = false;

    public static void start(Context context, PayListener listener, String url, String header,
                             String subtitle, int requestCode, String tag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_HEADER, header);
        intent.putExtra(EXTRA_SUBTITLE, subtitle);
        if (listener != null) {
            synchronized (pendingListeners) {
                int id = nextListenerId++;
                pendingListeners.put(id, listener);
                intent.putExtra(EXTRA_LISTENER_ID, id);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        synchronized (pendingListeners) {
            listener = pendingListeners.remove(intent.getIntExtra(EXTRA_LISTENER_ID, 0));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new QGTitleBar(this);
        String header = intent.getStringExtra(EXTRA_HEADER);
        String subtitle = intent.getStringExtra(EXTRA_SUBTITLE);
        titleBar.titleView.setText(TextUtils.isEmpty(header) ? subtitle : header);
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        titleBar.addCloseListener(new QGTitleBar.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new CaptchaJsBridge(this, new PayListener() {
            @Override
            public void onResult(ApiResponse response) {
                deliver(response);
            }
        }), JS_INTERFACE_NAME);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        String url = intent.getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hands the page's result to the caller's listener once, on the UI thread (the page calls in
     * on the WebView's bridge thread); later results are dropped.
     */
    public void deliver(final ApiResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultDelivered) {
                    return;
                }
                resultDelivered = true;
                if (listener != null) {
                    listener.onResult(response);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        deliver(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
