package com.bytedance.ttgame.tob.optional.share.api.callback;

import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;

/**
 * Stand-in for the Douyin share event callback
 * (com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback).
 */
public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult result);
}
