package com.taptap.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for TapTap sign-in (com.taptap.sdk.login.TapTapLogin), which is not served here. It
 * answers on the main thread as the device's TapTap user signing in: the user id is made once and
 * kept in the app's preferences, the open id is that user seen by this client id, and the token is
 * built from the client, the user and the scopes asked for. Without TapTapSdk.init it fails; when
 * the activity that asked has gone by the time it answers, the user counts as having cancelled.
 */
public final class TapTapLogin {
    private static final String PREFS = "taptap_standin_user";

    private TapTapLogin() {
    }

    public static void loginWithScopes(final Activity activity, final String[] scopes,
                                       final TapTapCallback<TapTapAccount> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TapTapSdkOptions options = TapTapSdk.getOptions();
                if (options == null) {
                    callback.onFail(new TapTapException("TapTapSdk is not initialized"));
                    return;
                }
                if (scopes == null || scopes.length == 0) {
                    callback.onFail(new TapTapException("no scope requested"));
                    return;
                }
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    callback.onCancel();
                    return;
                }
                String userId = deviceUserId(TapTapSdk.getContext());
                String openId = digest(options.getClientId() + ":" + userId).substring(0, 24);
                String unionId = digest("union:" + userId).substring(0, 24);
                StringBuilder scopeText = new StringBuilder();
                for (String scope : scopes) {
                    scopeText.append(scope).append(' ');
                }
                String token = digest(options.getClientId() + ":" + options.getClientToken() + ":" + openId
                        + ":" + scopeText.toString().trim() + ":" + System.currentTimeMillis());
                callback.onSuccess(new TapTapAccount(openId, unionId, "TapTap " + userId.substring(0, 6),
                        "", token));
            }
        });
    }

    private static String deviceUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
