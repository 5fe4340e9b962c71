/*
 * Contract for downloading a URL into a named file under a directory with request headers,
 * reporting errors, progress, completion, cancellation and text messages through a serializable
 * callback.
 */
package com.cyvalio.sdk.core.download;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface Downloader {
    void execute(String url, String directory, String fileName, Map<String, String> headers, Downloader.Callback2 callback);

    void cancel();

    public static interface Callback2 extends Serializable {
        void onError(Exception exception);

        void onProgress(int current, int total);

        void onComplete(File file);

        void onCancel();

        void onMessage(String message);
    }

}
