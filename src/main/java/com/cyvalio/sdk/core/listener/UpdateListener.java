package com.cyvalio.sdk.core.listener;

import java.io.File;

/**
 * What AppUpdater tells about an app-package download; every call comes on the main thread.
 */
public interface UpdateListener {
    /**
     * @param alreadyRunning true when a download is already running, so this start was refused
     */
    void onStart(boolean alreadyRunning);

    /**
     * @param percentChanged true when the percentage changed since the last call
     */
    void onProgress(int current, int total, boolean percentChanged);

    void onComplete(File file);

    void onError(Exception e);

    void onCancel();

    void onMessage(String msg);
}
