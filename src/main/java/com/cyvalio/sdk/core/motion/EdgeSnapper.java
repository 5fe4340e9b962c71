package com.cyvalio.sdk.core.motion;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

/**
 * Animates a move by (dx, dy) over a duration on the main thread. Each frame hands the listener the
 * offset covered so far, before and after the frame; the listener moves its view by the difference.
 */
public class EdgeSnapper implements Runnable {
    public static final long FRAME_MILLIS = 16;

    public final ScrollListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DecelerateInterpolator interpolator = new DecelerateInterpolator();
    public int dx, dy, duration, currX, currY;
    public long startTime;
    public boolean running;

    public EdgeSnapper(ScrollListener listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * A new snap replaces one still running; the offset the old one covered stays applied.
     */
    public void snap(int dx, int dy, int duration) {
        handler.removeCallbacks(this);
        this.dx = dx;
        this.dy = dy;
        this.duration = duration;
        currX = currY = 0;
        startTime = SystemClock.uptimeMillis();
        running = true;
        handler.post(this);
    }

    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // A zero duration lands in one step.
        float fraction = duration <= 0 || elapsed >= duration ? 1f
                : interpolator.getInterpolation((float) elapsed / duration);
        int oldX = currX, oldY = currY;
        currX = Math.round(dx * fraction);
        currY = Math.round(dy * fraction);
        listener.onScrollChanged(oldX, oldY, currX, currY);
        if (fraction < 1f) {
            handler.postDelayed(this, FRAME_MILLIS);
        } else {
            running = false;
            listener.onScrollFinished();
        }
    }
}
