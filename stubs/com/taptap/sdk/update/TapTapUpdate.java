package com.taptap.sdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;

/**
 * Stand-in for TapTap's game update (com.taptap.sdk.update.TapTapUpdate), which is not served here.
 * The TapTap client would show this game's update page; the stand-in opens the store page of the
 * calling app's package with an ACTION_VIEW intent. Without TapTapSdk.init, or when the activity
 * has gone, the update page counts as closed and the callback hears onCancel.
 */
public final class TapTapUpdate {
    private TapTapUpdate() {
    }

    public static void updateGame(final Activity activity, final TapTapUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TapTapSdk.isInitialized() || activity == null || activity.isFinishing()) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
    }
}
