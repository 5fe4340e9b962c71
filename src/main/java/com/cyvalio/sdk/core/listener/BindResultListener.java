package com.cyvalio.sdk.core.listener;

/**
 * 绑定/解绑结果回调：result 为 0 表示成功，type 为绑定的类型
 */
public interface BindResultListener {
    void onBindResult(int result, int type);
}
