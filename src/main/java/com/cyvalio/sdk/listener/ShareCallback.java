package com.cyvalio.sdk.listener;

import com.cyvalio.sdk.entity.ShareRequest;

/**
 * 分享回调接口
 * <p>
 * 用于接收分享结果的回调通知
 */
public interface ShareCallback {

    /**
     * 分享已启动
     *
     * @param destination 目标渠道
     */
    void onLaunched(ShareRequest.Destination destination);

    /**
     * 用户选择了具体的目标渠道
     *
     * @param destination 用户选择的分享渠道
     */
    void onSelected(ShareRequest.Destination destination);

    /**
     * 用户取消分享
     *
     * @param destination 取消分享的渠道
     */
    void onCancel(ShareRequest.Destination destination);

    /**
     * 内容保存为草稿
     *
     * @param destination 草稿保存的渠道
     */
    void onDraft(ShareRequest.Destination destination);

    /**
     * 分享成功
     *
     * @param destination 分享成功的渠道
     */
    void onSuccess(ShareRequest.Destination destination);

    /**
     * 分享失败
     *
     * @param destination 失败的目标渠道
     * @param errorCode 错误码
     * @param errorMsg  错误信息描述
     */
    void onFailed(ShareRequest.Destination destination, int errorCode, String errorMsg);
}
