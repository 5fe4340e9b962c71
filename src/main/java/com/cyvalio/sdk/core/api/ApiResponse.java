package com.cyvalio.sdk.core.api;

/**
 * The result a web page (captcha, customer service, web pay) hands back to the SDK: a code ("0"
 * is success), a message, a detail and the page's data (e.g. the captcha token).
 */
public class ApiResponse {
    private final String code;
    private final String message;
    private final String detail;
    private final String data;

    public ApiResponse(String code, String message, String detail, String data) {
        this.code = code;
        this.message = message;
        this.detail = detail;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse(code=" + code + ", message=" + message + ", detail=" + detail + ", data=" + data + ")";
    }
}
