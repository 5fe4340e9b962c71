package com.cyvalio.sdk.basecommon.sub.listener;

/**
 * OAID 获取回调；取不到时 oaId 为 null
 */
public interface SubOaIdListener {
    void onResult(String oaId);
}
