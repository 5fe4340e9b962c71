/*
 * Turns the result of a web captcha, reported by JavaScript running in a WebViewActivity, into an
 * ApiResponse for the PayListener and then closes that activity. The script passes a JSON string
 * whose "a" holds a success flag and "b" a token. A true flag gives code "0" with the token as
 * data. Anything else, including an empty or unparseable string, gives code "2" with a localized
 * failure message. Each call reports once and then finishes the activity.
 */
package com.cyvalio.sdk.core.login;

import android.webkit.JavascriptInterface;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.helper.LangUtil;
import com.cyvalio.sdk.core.bridge.JsCallback;
import com.cyvalio.sdk.core.callback.PayListener;
import com.cyvalio.sdk.core.api.ApiResponse;
import com.cyvalio.sdk.pay.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页验证响应类
 *
 */
public class CaptchaJsBridge implements JsCallback {

    PayListener mListener;

    WebViewActivity act;

    int what;

    public CaptchaJsBridge(WebViewActivity act, PayListener listener) {
        mListener = listener;
        this.act = act;
    }

    /**
     * Exposed to page scripts through the WebView. A missing or mistyped field throws part way
     * through, so ok and token keep whatever was read before the exception.
     */
    @JavascriptInterface
    @Override
    public void callback(String result) {
        Logger.print_red("JS callback", "js call back executed");
        ApiResponse resp = new ApiResponse("2", "", "", "");
        boolean ok = false;
        String token = "";

        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject jobj = new JSONObject(result);
                ok = jobj.getBoolean("a");
                token = jobj.getString("b");
            } catch (JSONException e) {
                Logger.e("CaptchaJs", e);
            }
        }
        if (ok) {
            resp = new ApiResponse("0", "success", "", token);
        } else {
            String info = LangUtil.getString(act, ResUtil.getStringId(act, "mqaw_login_vcode_fail"));
            resp = new ApiResponse("2", info, "", token);
        }
        // The listener hears the outcome before the activity is closed.
        mListener.onResult(resp);
        act.finish();
    }

}
