package com.cyvalio.sdk.basecommon.sub.listener;

/**
 * 云游戏消息通道回调
 */
public interface MessageCallbackListener {
    /** 与 cp 连接成功 */
    void onConnectSuccess();

    /** 收到消息 */
    void receiveMessageSuccess(String json);

    /** 消息发送失败 */
    void sendMessageError(String json, String errorMsg);

    /** 文本已设置到剪切板 */
    void onClipBroadTextChanged(String text);
}
