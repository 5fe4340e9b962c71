package com.bytedance.ttgame.tob.optional.share.api;

/**
 * Stand-in for the Douyin share outcome (com.bytedance.ttgame.tob.optional.share.api.TTShareResult).
 */
public class TTShareResult {
    public final int errorCode;
    public final int subErrorCode;
    public final String errorMsg;

    public TTShareResult(int errorCode, int subErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.errorMsg = errorMsg;
    }
}
