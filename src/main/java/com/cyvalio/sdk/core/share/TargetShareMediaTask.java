/*
 * Executor job behind media sharing to one installed app. It collects FileProvider URIs through
 * ShareDispatcher.collectShareUris, builds a send intent limited to packageName, and posts
 * TargetShareMediaLaunch or TargetShareMediaFailure to the UI thread. The fields are
 * package-private so those runnables can read them, and destination tags every callback event.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.listener.ShareCallback;

import java.util.ArrayList;

class TargetShareMediaTask implements Runnable {
    final ShareDispatcher dispatcher;
    final Activity activity;
    final ShareRequest request;
    final String packageName;
    final ShareCallback callback;
    final ShareRequest.Destination destination;

    TargetShareMediaTask(ShareDispatcher dispatcher,
                         Activity activity,
                         ShareRequest request,
                         String packageName,
                         ShareCallback callback,
                         ShareRequest.Destination destination) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.request = request;
        this.packageName = packageName;
        this.callback = callback;
        this.destination = destination;
    }

    @Override
    public void run() {
        try {
            ArrayList<Uri> uris = dispatcher.collectShareUris(activity, request);
            if (uris.isEmpty()) {
                throw new IllegalArgumentException("No local share media");
            }
            Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            intent.setPackage(packageName);
            intent.setType(request.getContentType() == ShareRequest.ContentType.VIDEO ? "video/*" : "image/*");
            // Lets the target app read the FileProvider URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            activity.runOnUiThread(new TargetShareMediaLaunch(this, intent));
        } catch (Throwable ignored) {
            // Catches Throwable rather than Exception, so errors as well as exceptions during
            // preparation end in a failure callback on the UI thread.
            activity.runOnUiThread(new TargetShareMediaFailure(this));
        }
    }
}
