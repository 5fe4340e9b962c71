package com.cyvalio.sdk.v2.utils;

/**
 * Runnable to update View with image
 *
 */
public class ImageLoadRunnable implements Runnable {
    private final BitmapCache.ImageLoadThread thread;

    public ImageLoadRunnable(BitmapCache.ImageLoadThread thread) {
        this.thread = thread;
    }

    /**
     * Runs on the handler's thread and passes the loaded bitmap and fallback path to the callback,
     * then sets the bitmap on the view, as a cache hit does.
     */
    @Override
    public void run() {
        // 将加载的图片交给UI线程更新
        if (thread.callback != null) {
            thread.callback.imageLoad(thread.view, thread.bitmap, thread.fallbackPath);
        }
        thread.view.setImageBitmap(thread.bitmap);
    }
}
