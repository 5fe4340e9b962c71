package com.bytedance.ttgame.tob.optional.aweme.api.callback;

import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

/**
 * Stand-in for the Douyin authorization callback
 * (com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback).
 */
public interface AwemeAuthCallback {
    void onResponse(AuthResponse response);
}
