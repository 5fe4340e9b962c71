/*
 * Reads the WebView user agent by evaluating navigator.userAgent in a temporary WebView.
 * fetchUserAgent then saves it under the "UserAgent" preference and calls Launcher.reset. The
 * value arrives asynchronously through the callback, so it is stored only after evaluation
 * finishes.
 */
package com.cyvalio.sdk.core.helper;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.util.Consumer;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.login2.Launcher;
import com.cyvalio.sdk.core.user.SdkBaseInfo;

public class UserAgentHelper {

    public static void fetchUserAgent(Context context) {
        try {
            requestUserAgent(context, new Consumer<String>() {
                @Override
                public void accept(String s) {
                    SdkBaseInfo.putStringPref(context, "UserAgent", s);
                    Launcher.reset(context);
                }
            });
        } catch (Exception e) {
            Logger.e("getUserAgent." + e.getMessage());
        }
    }

    /**
     * 获取 UA
     */
    public static void requestUserAgent(Context context, Consumer<String> consumer) {
        // WebView must be created on the UI thread, so this method is meant to be called from it.
        WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.evaluateJavascript("navigator.userAgent", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // evaluateJavascript delivers the result JSON-encoded, so the string arrives
                // wrapped in double quotes; every double quote is removed.
                if (!StringUtils.isEmpty(s)) s = s.replace("\"", "");
                consumer.accept(s);
                // The WebView is released only after the consumer has run.
                webView.destroy();
            }
        });
    }
}
