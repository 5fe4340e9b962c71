package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;

/**
 * Stand-in for the Douyin authorization service
 * (com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService). authorize returns 0 when the request
 * went out and 1 when authorization is unavailable; the answer comes through the callback.
 */
public interface IAwemeService {
    int authorize(Activity activity, String scope, AwemeAuthCallback callback);
}
