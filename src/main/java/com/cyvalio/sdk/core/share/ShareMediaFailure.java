/*
 * Posted to the UI thread by ShareMediaTask when media preparation fails, and reports
 * ERROR_PREPARE_MEDIA against the SYSTEM destination.
 */
package com.cyvalio.sdk.core.share;

import com.cyvalio.sdk.entity.ShareRequest;

final class ShareMediaFailure implements Runnable {
    private final ShareMediaTask task;

    ShareMediaFailure(ShareMediaTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShareDispatcher.notifyFailed(task.callback, ShareRequest.Destination.SYSTEM,
                ShareDispatcher.ERROR_PREPARE_MEDIA, "Unable to prepare share media");
    }
}
