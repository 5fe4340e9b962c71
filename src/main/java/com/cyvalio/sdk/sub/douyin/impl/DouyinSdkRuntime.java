/*
 * Coordinates one-time setup of GBCommonSDK for all Douyin components. onCreate, called from the
 * application, reads config.json and calls GBCommonSDK.onCreate. ensureInitialized, called from an
 * activity, queues listeners, starts GBCommonSDK.init once, and then notifies every queued
 * listener on the main thread. The instance lock guards state and listeners. State moves from NEW
 * to CREATED to INITIALIZING to READY, or to FAILED when config or onCreate fails; a failed init
 * returns to CREATED so a later call retries.
 */
package com.cyvalio.sdk.sub.douyin.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.cyvalio.sdk.basecommon.common.utils.AssetsUtils;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class DouyinSdkRuntime {
    private static final String TAG = "mqaw_sdk";
    private static final DouyinSdkRuntime INSTANCE = new DouyinSdkRuntime();

    /**
     * Every listener callback is posted here, so it runs on the main thread and never inside
     * ensureInitialized itself.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for the running init; emptied each time init succeeds or fails.
     */
    private final List<Listener> listeners = new ArrayList<Listener>();

    private State state = State.NEW;
    private boolean configured;
    private boolean friendShareEnabled;
    /**
     * The initial text covers ensureInitialized running before onCreate. readConfig and the
     * failure paths overwrite it, and it is empty after a good config.
     */
    private String configError = "Douyin config has not been loaded";

    private DouyinSdkRuntime() {
    }

    public static DouyinSdkRuntime getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isConfigured() {
        return configured;
    }

    /**
     * Requires a loaded config: douyin_im_share_enabled set to true with an empty app_id still
     * gives false.
     */
    public synchronized boolean isFriendShareEnabled() {
        return configured && friendShareEnabled;
    }

    public synchronized String getConfigError() {
        return configError;
    }

    public boolean isReady() {
        synchronized (this) {
            return state == State.READY;
        }
    }

    /**
     * Only the first call, in state NEW, does anything; later calls return the stored result, so
     * the application hook and AppLogDouyin can both call it. A config or onCreate failure moves
     * to FAILED, which ensureInitialized then always rejects.
     */
    public synchronized boolean onCreate(Application application) {
        if (state != State.NEW) {
            return configured;
        }
        configured = readConfig(application);
        if (!configured) {
            state = State.FAILED;
            Log.w(TAG, configError);
            return false;
        }
        try {
            GBCommonSDK.onCreate(application);
            state = State.CREATED;
            return true;
        } catch (Throwable error) {
            state = State.FAILED;
            configured = false;
            configError = "JALDALIX onCreate failed: " + safeMessage(error);
            Log.e(TAG, configError, error);
            return false;
        }
    }

    /**
     * A first call in CREATED queues its listener, sets INITIALIZING and starts init. A second
     * call before the callback only queues, and both listeners are notified together. A call while
     * still in NEW fails with code -101 because configured is false.
     */
    public void ensureInitialized(Activity activity, Listener listener) {
        boolean startInit = false;
        synchronized (this) {
            if (state == State.READY) {
                postReady(listener);
                return;
            }
            if (!configured || state == State.FAILED || activity == null || activity.isFinishing()) {
                postFailed(listener, -101, configError);
                return;
            }
            if (listener != null) {
                listeners.add(listener);
            }
            if (state == State.CREATED) {
                state = State.INITIALIZING;
                startInit = true;
            }
        }
        // The SDK call runs outside the lock, so other threads can queue listeners while it
        // starts.
        if (!startInit) {
            return;
        }
        try {
            InitConfig initConfig = new InitConfig.Builder()
                .packageChannel("official")
                .build();
            GBCommonSDK.init(activity, new InitCallback() {
                @Override
                public void onSuccess() {
                    completeSuccess();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    completeFailure(errorCode, errorMsg);
                }
            }, initConfig);
        } catch (Throwable error) {
            // A synchronous throw is handled like an init callback failure, so queued listeners
            // are still notified.
            completeFailure(-101, "JALDALIX init failed: " + safeMessage(error));
        }
    }

    private void completeSuccess() {
        List<Listener> pending;
        synchronized (this) {
            state = State.READY;
            pending = drainListeners();
        }
        for (Listener item : pending) {
            postReady(item);
        }
    }

    private void completeFailure(int errorCode, String message) {
        List<Listener> pending;
        synchronized (this) {
            // Returning to CREATED rather than FAILED lets the next ensureInitialized retry init.
            // An empty message is replaced with a fixed text.
            state = State.CREATED;
            configError = StringUtils.isEmpty(message) ? "JALDALIX init failed" : message;
            pending = drainListeners();
        }
        for (Listener item : pending) {
            postFailed(item, errorCode, configError);
        }
    }

    private List<Listener> drainListeners() {
        // Copied and cleared under the caller's lock. Notifications can then be posted outside it,
        // and listeners added later wait for a new init.
        ArrayList<Listener> pending = new ArrayList<Listener>(listeners);
        listeners.clear();
        return pending;
    }

    private boolean readConfig(Application application) {
        String config = AssetsUtils.loadPemFromAssetFile(application, "config.json");
        if (StringUtils.isEmpty(config)) {
            configError = "config.json file not found";
            return false;
        }
        try {
            JSONObject root = new JSONObject(config);
            String appId = root.optString("app_id", "").trim();
            JSONObject clientKeyObject = root.optJSONObject("client_key");
            // A missing client_key object counts as an empty key.
            String douyinKey = clientKeyObject == null
                ? ""
                : clientKeyObject.optString("douyin_key", "").trim();
            boolean rootShare = root.optBoolean("douyin_im_share_enabled", false);
            boolean clientShare = clientKeyObject != null
                && clientKeyObject.optBoolean("douyin_im_share_enabled", false);
            // Either location enables sharing. The flag is set before the checks below, which is
            // why isFriendShareEnabled also tests configured.
            friendShareEnabled = rootShare || clientShare;
            if (appId.isEmpty()) {
                configError = "config.json app_id is empty";
                return false;
            }
            if (douyinKey.isEmpty()) {
                configError = "config.json client_key.douyin_key is empty";
                return false;
            }
            configError = "";
            return true;
        } catch (Exception error) {
            configError = "config.json is invalid";
            return false;
        }
    }

    private void postReady(final Listener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    private void postFailed(final Listener listener, final int errorCode, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(errorCode, message);
            }
        });
    }

    private static String safeMessage(Throwable throwable) {
        // Falls back to the class name; a NullPointerException without a message gives
        // "NullPointerException".
        return throwable.getMessage() == null ? throwable.getClass().getSimpleName() : throwable.getMessage();
    }

    public interface Listener {
        void onReady();

        void onFailed(int errorCode, String message);
    }

    public enum State {
        NEW,
        CREATED,
        INITIALIZING,
        READY,
        FAILED,
    }
}
