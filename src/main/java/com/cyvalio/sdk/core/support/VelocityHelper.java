package com.cyvalio.sdk.core.support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Tracks the velocity of one touch gesture in pixels per second. The tracker is taken on the first
 * movement and given back by recycle, ready for the next gesture.
 */
public class VelocityHelper {
    public final int minVelocity;
    public final int maxVelocity;
    public VelocityTracker tracker;

    public VelocityHelper(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minVelocity = configuration.getScaledMinimumFlingVelocity();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void addMovement(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
    }

    /** The slowest movement that counts as a fling. */
    public int getMinVelocity() {
        return minVelocity;
    }

    public float getVelocityX() {
        if (tracker == null) {
            return 0;
        }
        tracker.computeCurrentVelocity(1000, maxVelocity);
        return tracker.getXVelocity();
    }

    public float getVelocityY() {
        if (tracker == null) {
            return 0;
        }
        tracker.computeCurrentVelocity(1000, maxVelocity);
        return tracker.getYVelocity();
    }

    public void recycle() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }
}
