package com.cyvalio.sdk.listener;

/**
 * 隐私协议回调
 */
public interface PrivacyListener {
    /** 用户同意隐私协议 */
    void onAgree();

    /** 用户拒绝隐私协议并退出 */
    void onExit();
}
