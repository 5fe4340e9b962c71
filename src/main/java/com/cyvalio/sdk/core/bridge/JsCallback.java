package com.cyvalio.sdk.core.bridge;

/**
 * Object a web page calls through the WebView's JavaScript bridge with its result string.
 */
public interface JsCallback {
    void callback(String result);
}
