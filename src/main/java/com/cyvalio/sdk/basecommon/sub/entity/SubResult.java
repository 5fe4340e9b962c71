/*
 * Holds an immutable sub-channel payment result: a code, a message and a description, all strings
 * fixed at construction and possibly null.
 */
package com.cyvalio.sdk.basecommon.sub.entity;

/**
 * 子渠道支付结果
 */
public class SubResult {
    private final String resultCode;
    private final String resultMsg;
    private final String desc;

    public SubResult(String resultCode, String resultMsg, String desc) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.desc = desc;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getDesc() {
        return desc;
    }
}
