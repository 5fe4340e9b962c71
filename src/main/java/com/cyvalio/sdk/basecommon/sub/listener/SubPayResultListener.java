/*
 * Sub-channel payment outcome: success and failure carry a SubResult, cancel only a message.
 */
package com.cyvalio.sdk.basecommon.sub.listener;

import com.cyvalio.sdk.basecommon.sub.entity.SubResult;

/**
 * 子渠道支付回调
 */
public interface SubPayResultListener {
    void onSuccess(SubResult result);

    void onFailed(SubResult result);

    void onCancele(String msg);
}
