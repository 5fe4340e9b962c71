/*
 * Registers a back-navigation callback on an Activity through the platform OnBackInvokedDispatcher
 * on API 33 and above, and returns a Cancellable that unregisters it. When the activity or the
 * action is null, or the device runs an older release, register hands back the shared no-op EMPTY,
 * so callers can call cancel without checking what they got.
 */
package com.cyvalio.sdk.core.helper;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * 处理 Android 13 后返回事件的支持
 */
public final class BackInvokeCompat {
    /**
     * Shared no-op returned whenever nothing was registered, so cancel on it has no effect.
     */
    public static final Cancellable EMPTY = new Cancellable() {
        @Override
        public void cancel() {

        }
    };

    /**
     * 取消返回监听的引用
     */
    public interface Cancellable {
        void cancel();
    }

    /**
     * 注册返回监听
     */
    public static Cancellable register(Activity activity,
                                       Runnable onBack) {
        if (activity == null || onBack == null) return EMPTY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return BackInvokeApi33.register(activity, onBack);
        }
        return EMPTY;
    }

    /**
     * Refers to OnBackInvokedCallback, which exists only from API 33, so it must be reached only
     * after the version check in register.
     */
    public static final class BackInvokeApi33 {
        public static Cancellable register(Activity activity,
                                           Runnable onBack) {
            OnBackInvokedCallback callback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    onBack.run();
                }
            };
            activity.getOnBackInvokedDispatcher()
                    .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
            return new Cancellable() {
                public boolean active = true;

                @Override
                public void cancel() {
                    // The flag makes cancel idempotent: a second call returns here instead of
                    // unregistering the same callback again.
                    if (!active) return;
                    active = false;
                    activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
                }
            };
        }
    }
}
