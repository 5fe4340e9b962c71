/*
 * Runs on the UI thread to start the package-targeted intent built by TargetShareMediaTask. It
 * reports launched on success, or ERROR_LAUNCH_FAILED when startActivity throws because the target
 * app cannot take the intent.
 */
package com.cyvalio.sdk.core.share;

import android.content.Intent;

final class TargetShareMediaLaunch implements Runnable {
    private final TargetShareMediaTask task;
    private final Intent intent;

    TargetShareMediaLaunch(TargetShareMediaTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            task.activity.startActivity(intent);
            ShareDispatcher.notifyLaunched(task.callback, task.destination);
        } catch (Throwable ignored) {
            ShareDispatcher.notifyFailed(task.callback, task.destination, ShareDispatcher.ERROR_LAUNCH_FAILED,
                    "Target app cannot receive shared media");
        }
    }
}
