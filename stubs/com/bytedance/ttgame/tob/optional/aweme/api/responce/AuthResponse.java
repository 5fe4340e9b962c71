package com.bytedance.ttgame.tob.optional.aweme.api.responce;

/**
 * Stand-in for the Douyin authorization answer
 * (com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse): error code 0 with an auth
 * code on success, -2 when the user cancelled, another code on failure.
 */
public class AuthResponse {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = -2;

    public final int errorCode;
    public final String authCode;

    public AuthResponse(int errorCode, String authCode) {
        this.errorCode = errorCode;
        this.authCode = authCode;
    }

    public boolean isSuccess() {
        return errorCode == CODE_SUCCESS;
    }

    public boolean isCancel() {
        return errorCode == CODE_CANCEL;
    }
}
