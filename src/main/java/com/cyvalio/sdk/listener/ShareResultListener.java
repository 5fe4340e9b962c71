package com.cyvalio.sdk.listener;

/**
 * 分享结果回调
 */
public interface ShareResultListener {
    /** 分享界面已打开 */
    void onClick();

    /** 分享成功 */
    void onSuccess();

    /** 分享取消 */
    void onCancel();
}
