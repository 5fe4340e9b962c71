package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.api.ApiResponse;

/**
 * Told the result a web page (captcha, customer service) hands back through WebViewActivity.
 * A null response means the page closed without a result.
 */
public interface PayListener {
    void onResult(ApiResponse response);
}
