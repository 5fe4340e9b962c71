package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TapTap SDK entry (com.taptap.sdk.core.TapTapSdk), which is not served here.
 * init keeps the application context and the options; the login, rep and update stand-ins refuse
 * to work until it has run with a client id.
 */
public final class TapTapSdk {
    private static Context context;
    private static TapTapSdkOptions options;

    private TapTapSdk() {
    }

    public static synchronized void init(Context ctx, TapTapSdkOptions sdkOptions) {
        if (ctx == null || sdkOptions == null || sdkOptions.getClientId() == null
                || sdkOptions.getClientId().isEmpty()) {
            throw new IllegalArgumentException("TapTapSdk.init needs a context and a client id");
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = sdkOptions;
        if (sdkOptions.isEnableLog()) {
            Log.d("TapTapSdk", "init client " + sdkOptions.getClientId());
        }
    }

    public static synchronized boolean isInitialized() {
        return options != null;
    }

    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized TapTapSdkOptions getOptions() {
        return options;
    }
}
