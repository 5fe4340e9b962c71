package com.cyvalio.sdk.core.motion;

import android.view.View;

/**
 * A task run once on a view's message queue after a delay. Scheduling again replaces the pending
 * run, so the delay counts from the last call.
 */
public abstract class DelayedRunner implements Runnable {

    public void schedule(View view, long delayMillis) {
        view.removeCallbacks(this);
        view.postDelayed(this, delayMillis);
    }

    public void cancel(View view) {
        view.removeCallbacks(this);
    }
}
