/*
 * Posted to the UI thread by TargetShareMediaTask when media preparation fails, and reports
 * ERROR_PREPARE_MEDIA against that task's destination.
 */
package com.cyvalio.sdk.core.share;

final class TargetShareMediaFailure implements Runnable {
    private final TargetShareMediaTask task;

    TargetShareMediaFailure(TargetShareMediaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShareDispatcher.notifyFailed(task.callback, task.destination, ShareDispatcher.ERROR_PREPARE_MEDIA,
                "Unable to prepare share media");
    }
}
