package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.RealNameInfo;

/**
 * 实名信息回调
 */
public interface RealNameInfoListener {
    /**
     * 返回当前用户的实名信息
     *
     * @param realNameInfo 实名信息
     */
    void onSuccess(RealNameInfo realNameInfo);
}
