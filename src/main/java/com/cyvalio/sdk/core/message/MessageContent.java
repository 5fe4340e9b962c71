/*
 * Holds a message's title, body and button texts; fromJson fills each from its same-named key,
 * using "" when the key is missing.
 */
package com.cyvalio.sdk.core.message;

import org.json.JSONObject;

/**
 * toast 与弹框消息的文字内容
 */
public class MessageContent {
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public void fromJson(JSONObject json) {
        title = json.optString("title", "");
        message = json.optString("message", "");
        confirmText = json.optString("confirmText", "");
        cancelText = json.optString("cancelText", "");
    }
}
