/*
 * Posted to the UI thread by ShareMediaTask once the send intent is built, so the system chooser
 * is started from the main thread.
 */
package com.cyvalio.sdk.core.share;

import android.content.Intent;

final class ShareMediaLaunch implements Runnable {
    private final ShareMediaTask task;
    private final Intent intent;

    ShareMediaLaunch(ShareMediaTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void run() {
        task.dispatcher.launchChooser(task.activity, intent, task.callback);
    }
}
