/*
 * Executor job behind system sharing of media. It turns the request's files, bitmap or image URL
 * into FileProvider URIs off the UI thread, builds a send intent, and posts either
 * ShareMediaLaunch or ShareMediaFailure back through runOnUiThread. The fields are package-private
 * so those two runnables can read the dispatcher, activity and callback.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvalio.sdk.entity.ShareRequest;
import com.cyvalio.sdk.listener.ShareCallback;

import java.util.ArrayList;

class ShareMediaTask implements Runnable {
    final ShareDispatcher dispatcher;
    final Activity activity;
    final ShareRequest request;
    final ShareCallback callback;

    ShareMediaTask(ShareDispatcher dispatcher, Activity activity, ShareRequest request, ShareCallback callback) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            ArrayList<Uri> uris = dispatcher.collectShareUris(activity, request);
            if (uris.isEmpty()) {
                throw new IllegalArgumentException("No local share media");
            }
            Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            intent.setType(request.getContentType() == ShareRequest.ContentType.VIDEO
                    ? "video/*" : request.getContentType() == ShareRequest.ContentType.IMAGE
                    ? "image/*" : "*/*");
            // Lets the receiving app read the FileProvider URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            activity.runOnUiThread(new ShareMediaLaunch(this, intent));
        } catch (Exception ignored) {
            // Any Exception, an empty URI list included, is reported as a preparation failure on
            // the UI thread.
            activity.runOnUiThread(new ShareMediaFailure(this));
        }
    }
}
