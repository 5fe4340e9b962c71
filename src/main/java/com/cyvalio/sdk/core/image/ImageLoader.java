/*
 * Loads remote images into ImageView rows through one shared instance. loadImage tags the view
 * with its URL and serves a cached bitmap at once. Otherwise a pooled worker downloads and decodes
 * the image, caches it, and posts back to the main looper. There the bitmap is set only if the
 * view's tag still equals that URL.
 */
package com.cyvalio.sdk.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView off the UI thread and keeps the decoded bitmaps in a
 * memory cache. List rows are recycled, so a bitmap is set only while the view still asks for its
 * URL.
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * LruCache with its default size measure counts entries, so this keeps up to 32 bitmaps
     * whatever their byte size and evicts the least recently used.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    /**
     * Two worker threads, so at most two downloads run at once and further requests wait in the
     * executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(final ImageView imageView, final String url) {
        // The tag is set before anything else, so an older download still in flight for this
        // recycled view sees a different tag and leaves the view alone.
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            // A cache hit sets the bitmap directly on the calling thread, so loadImage is meant to
            // be called on the UI thread.
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed request or undecodable data caches nothing and leaves the view's
                // current image as it is.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are in milliseconds: ten seconds to connect and ten seconds to read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("image load failed: " + url + " " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
