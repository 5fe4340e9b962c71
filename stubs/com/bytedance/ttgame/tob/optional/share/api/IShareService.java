package com.bytedance.ttgame.tob.optional.share.api;

import android.app.Activity;

/**
 * Stand-in for the Douyin share service (com.bytedance.ttgame.tob.optional.share.api.IShareService).
 * isDouYinInstall answers -1 when the Douyin app is not installed; share answers 0 when Douyin was
 * launched, an error code otherwise, and the outcome comes later through the model's callback.
 */
public interface IShareService {
    int isDouYinInstall(Activity activity);

    int share(Activity activity, TTShareModel model);
}
