/*
 * start claims a process-wide flag and hands the Downloader the URL, a cache folder and a file
 * name taken from the URL. The Downloader's callbacks then relay each event to the listener
 * through the main-thread handler. On completion the file is read whole and copied out, and the
 * resulting Uri goes to the package installer. Error, cancel and completion each clear the flag
 * before the listener is told, while progress and messages leave it set. setProvider must be
 * called before start.
 */
package com.cyvalio.sdk.core.options;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.cyvalio.sdk.basecommon.common.utils.ContentResolverUtils;
import com.cyvalio.sdk.core.download.Downloader;
import com.cyvalio.sdk.core.listener.UpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Downloads the app package at the config's URL (SdkConfig.url; the config's extras go as
 * request headers) through the provider, saves it to Downloads with ContentResolverUtils and hands
 * the install to Android. One download runs at a time in the process. The listener is told on
 * the main thread.
 */
public class AppUpdater {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    public static final String DOWNLOAD_DIRECTORY = "mqaw_update";

    /**
     * Static and guarded by the class lock, so it spans every AppUpdater instance; it stays true
     * while a download is in flight.
     */
    private static boolean downloading;

    private final Context context;
    private final SdkConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Downloader provider;
    private UpdateListener listener;
    /**
     * The last percent reported, starting at -1 so that the first progress with a known total
     * counts as changed.
     */
    private int lastPercent = -1;

    public AppUpdater(Context context, SdkConfig config) {
        this.context = context;
        this.config = config;
    }

    public AppUpdater setProvider(Downloader provider) {
        this.provider = provider;
        return this;
    }

    public AppUpdater setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // The check and the set happen under one lock, so two concurrent calls cannot both start a
        // download; the loser gets onStart(true) and returns.
        synchronized (AppUpdater.class) {
            if (downloading) {
                if (listener != null) {
                    listener.onStart(true);
                }
                return;
            }
            downloading = true;
        }
        if (listener != null) {
            listener.onStart(false);
        }
        String url = config.getUrl();
        File directory = new File(context.getCacheDir(), DOWNLOAD_DIRECTORY);
        provider.execute(url, directory.getAbsolutePath(), fileNameOf(url), config.getExtras(), new Downloader.Callback2() {
            @Override
            public void onError(final Exception exception) {
                finish();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(exception);
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int current, final int total) {
                // The 100L makes the product a long: at current 30,000,000 bytes an int product of
                // 3,000,000,000 would overflow. With current 512 and total 1024 this gives 50. An
                // unknown total of 0 gives -1, which equals the initial lastPercent and so reports
                // unchanged.
                int percent = total > 0 ? (int) (current * 100L / total) : -1;
                final boolean changed = percent != lastPercent;
                lastPercent = percent;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgress(current, total, changed);
                        }
                    }
                });
            }

            @Override
            public void onComplete(final File file) {
                final Uri saved;
                // The whole package is held in memory to hand it to ContentResolverUtils; a read
                // failure goes through onError, which also clears the flag.
                try {
                    saved = ContentResolverUtils.saveApkFileToDownloads(context, readAll(file));
                } catch (IOException e) {
                    onError(e);
                    return;
                }
                // A null Uri means the copy to Downloads did not happen, and it is reported as an
                // IOException.
                if (saved == null) {
                    onError(new IOException("Cannot save " + file.getName() + " to Downloads"));
                    return;
                }
                // Cleared before posting, so a listener that starts a new update from onComplete
                // is not turned away.
                finish();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(file);
                        }
                        // Runs after onComplete on the main thread, so an install failure reaches
                        // the listener's onError even though the download already completed.
                        install(saved);
                    }
                });
            }

            @Override
            public void onCancel() {
                finish();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMessage(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks Android's package installer to install the saved package.
     */
    private void install(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, APK_MIME_TYPE);
        // The read grant lets the installer open the content Uri, and NEW_TASK is needed because
        // the context need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static void finish() {
        synchronized (AppUpdater.class) {
            downloading = false;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The last segment of the URL's path, or "update.apk" when it has none.
     */
    private static String fileNameOf(String url) {
        // A path ending in /files/game.apk gives game.apk; a null URL or a bare host falls back to
        // update.apk.
        String path = url == null ? null : Uri.parse(url).getLastPathSegment();
        return path == null || path.isEmpty() ? "update.apk" : path;
    }
}
