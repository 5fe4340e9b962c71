/*
 * Loads bitmaps from file paths into ImageViews and keeps decoded images in a map of soft
 * references keyed by path. loadImage uses the primary path if it is non-empty and the fallback
 * otherwise. It serves a live cache entry at once; if there is none, it clears the view and starts
 * a low-priority ImageLoadThread. That thread decodes a downsampled bitmap, caches it and posts an
 * ImageLoadRunnable to handler, which passes the bitmap to the callback and sets it on the view.
 * The map is guarded by this object's monitor because loader threads write it while callers read
 * it.
 */
package com.cyvalio.sdk.v2.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 用于缓存和异步加载bitmap的图片缓存类
 *
 */
public class BitmapCache extends Activity {
    /**
     * Receives the view, the bitmap and, as the single vararg, the fallback path given to
     * loadImage, both on a cache hit and after a finished load.
     */
    public interface ImageLoadCallback {
        // o是imagepath
        void imageLoad(ImageView view, Bitmap bmp, Object... o);
    }

    /**
     * 图片异步加载线程
     */
    class ImageLoadThread extends Thread {
        String imgPath;
        String imageKey;
        String decodePath;
        String fallbackPath;
        ImageLoadCallback callback;
        ImageView view;
        Bitmap bitmap;

        /**
         * @param imgPath       输入的imagePath
         * @param usePrimaryPath 匹配选择(true:imgPath有效，false:fallbackPath有效)
         * @param imageKey      输入的imageKey
         * @param fallbackPath  传给回调的备用imagePath
         * @param callback      回调
         * @param view          View passed to the callback after bitmap ready
         */
        private ImageLoadThread(String imgPath, boolean usePrimaryPath, String imageKey, String fallbackPath, ImageLoadCallback callback,
                                ImageView view) {
            this.imgPath = imgPath;
            // The file to decode: imgPath when the primary path is used, otherwise fallbackPath.
            this.decodePath = usePrimaryPath ? imgPath : fallbackPath;
            this.imageKey = imageKey;
            this.fallbackPath = fallbackPath;
            this.callback = callback;
            this.view = view;
            setPriority(MIN_PRIORITY);
        }

        public void run() {
            try {
                // A null result or an IOException, such as a missing file, ends the thread without
                // posting, so the view stays cleared and the callback is not called.
                bitmap = decodeSampledBitmap(decodePath);
                if (bitmap != null) {
                    cacheBitmap(imageKey, bitmap);
                    // The thread object itself carries view, callback, bitmap and fallbackPath to
                    // the runnable, which runs on handler's looper.
                    handler.post(new ImageLoadRunnable(this));
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Soft references let the garbage collector reclaim bitmaps under memory pressure; a cleared
     * entry counts as a miss, and the image is decoded again.
     */
    public HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
    // 获取UI线程的handler，这样就允许任意线程更新UI。
    public Handler handler = new Handler();

    public final String tag = getClass().getSimpleName();

    /**
     * 将imgPath对应的bitmap存入cache
     *
     * @param imgPath 输入的imgPath
     * @param bm
     */
    public synchronized void cacheBitmap(String imgPath, Bitmap bm) {
        // Empty keys and null bitmaps are ignored; an existing entry for the same key is replaced.
        if (!TextUtils.isEmpty(imgPath) && bm != null) {
            softCache.put(imgPath, new SoftReference<Bitmap>(bm));
        }
    }

    public void loadImage(ImageView view, String imgPath, String imgFallbackPath, ImageLoadCallback callback) {
        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgFallbackPath)) {
            return;
        }
        boolean matchPrimaryPath;
        String tmpImgKey;
        // The key always matches the decoded path: with imgPath "a.jpg" and fallback "b.jpg" both
        // are "a.jpg", and with an empty imgPath both are "b.jpg".
        if (!TextUtils.isEmpty(imgPath)) {
            tmpImgKey = imgPath;
            matchPrimaryPath = true;
        } else if (!TextUtils.isEmpty(imgFallbackPath)) {
            tmpImgKey = imgFallbackPath;
            matchPrimaryPath = false;
        } else {
            return;
        }

        final String imgKey = tmpImgKey;

        SoftReference<Bitmap> ref;
        // Only the map lookup holds the lock; the soft reference is read outside it.
        synchronized (this) {
            ref = softCache.get(imgKey);
        }
        if (ref != null) {
            Bitmap bm = ref.get();
            if (bm != null) {
                if (callback != null) {
                    callback.imageLoad(view, bm, imgFallbackPath);
                }
                view.setImageBitmap(bm);
                return;
            }
        }
        // Clearing first removes any earlier image from the view while the new one loads.
        view.setImageBitmap(null);
        // 从thread更新view
        new ImageLoadThread(imgPath, matchPrimaryPath, imgKey, imgFallbackPath, callback, view).start();
    }

    /**
     * 将文件转换成以下限制内的Bitmap<br>
     * 减少对内存的占用,避免oom
     */
    public Bitmap decodeSampledBitmap(String file) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(file)));
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        // Calculate inSampleSize
        int sampleSize = 0;
        // Finds the smallest power of two that brings both sides to at most 1024: 4000x3000
        // becomes 2000x1500 after one shift and 1000x750 after two, so inSampleSize becomes 4.
        while ((options.outWidth >> sampleSize) > 1024 || (options.outHeight >> sampleSize) > 1024) {
            sampleSize++;
        }
        // Decode bitmap with inSampleSize set
        bis = new BufferedInputStream(new FileInputStream(new File(file)));
        // A fresh stream is needed because the bounds pass read the first one, and
        // inJustDecodeBounds must be reset, or decodeStream would again return only the
        // dimensions.
        options.inSampleSize = (int) Math.pow(2, sampleSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
        bis.close();
        return bitmap;
    }

}
