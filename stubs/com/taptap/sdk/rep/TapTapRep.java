package com.taptap.sdk.rep;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.rep.internal.TapRepResultCallback;

/**
 * Stand-in for TapTap's link opener (com.taptap.sdk.rep.TapTapRep), which is not served here. It
 * opens the given URL with an ACTION_VIEW intent from the context TapTapSdk.init kept, and answers
 * on the main thread: a failure when the SDK is not initialized or the URL is empty or can't be
 * started, success once the intent went out.
 */
public final class TapTapRep {
    private TapTapRep() {
    }

    public static void open(final String url, final TapRepResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TapTapSdk.isInitialized()) {
                    callback.onRepFail(-1, "TapTapSdk is not initialized");
                    return;
                }
                if (url == null || url.trim().isEmpty()) {
                    callback.onRepFail(-2, "url is empty");
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TapTapSdk.getContext().startActivity(intent);
                    callback.onRepSuccess();
                } catch (Exception e) {
                    callback.onRepFail(-3, String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
