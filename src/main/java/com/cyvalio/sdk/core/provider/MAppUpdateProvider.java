/*
 * Downloads run one at a time on a single worker thread, so a second execute call waits until the
 * first download finishes, and every callback method is called on that worker thread. The shared
 * cancelled flag is cleared by execute and set by cancel, and the copy loop checks it after each
 * read. The file is written in place under its final name, and an exception or a cancel deletes it
 * before onError or onCancel.
 */
package com.cyvalio.sdk.core.provider;

import com.cyvalio.sdk.core.download.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's downloader: fetches a URL by HTTP GET (with the given request headers) into
 * directory/fileName on one background thread and reports to the callback from that thread. A
 * partial file is deleted on error or cancel.
 */
public class MAppUpdateProvider implements Downloader {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Created lazily under the class lock in getInstance, so all callers share one executor and
     * one cancelled flag.
     */
    private static MAppUpdateProvider instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile so the worker thread sees a cancel set from another thread.
     */
    private volatile boolean cancelled;

    public static synchronized MAppUpdateProvider getInstance() {
        if (instance == null) {
            instance = new MAppUpdateProvider();
        }
        return instance;
    }

    @Override
    public void execute(final String url, final String directory, final String fileName,
                        final Map<String, String> headers, final Downloader.Callback2 callback) {
        // Cleared when a download is queued, so a cancel from an earlier download does not stop
        // this one.
        cancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, directory, fileName, headers, callback);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void download(String url, String directory, String fileName, Map<String, String> headers,
                          Downloader.Callback2 callback) {
        File file = new File(directory, fileName);
        HttpURLConnection connection = null;
        try {
            File dir = new File(directory);
            // mkdirs also creates any missing parent directories; an existing directory skips the
            // call.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + directory);
            }
            callback.onMessage("GET " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 fails, for example 404 or 304, after redirects have
            // been followed.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            // getContentLength returns -1 when the server sends no length; that value is passed to
            // onProgress as is, and the completeness check below is skipped.
            int total = connection.getContentLength();
            int current = 0;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after a read and before the write, so a cancel drops the chunk just
                    // read.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    callback.onProgress(current, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                file.delete();
                callback.onCancel();
                return;
            }
            // For example, a total of 1000 where the stream ends after 800 bytes gives "Incomplete
            // download: 800 of 1000 bytes", and the catch deletes the file and calls onError.
            if (total > 0 && current != total) {
                throw new IOException("Incomplete download: " + current + " of " + total + " bytes");
            }
            callback.onComplete(file);
        } catch (Exception e) {
            file.delete();
            callback.onError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
