package com.taptapshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for TapTap's moment share builder (com.taptapshare.TapTapShareBuilder), which is not
 * served here. build().share(activity) sends what was added as an ACTION_SEND intent: title as
 * subject, contents as text, the footer images as streams, and the app, hashtag and group ids as
 * extras under the builder's own names.
 */
public class TapTapShareBuilder {
    private String title = "";
    private String contents = "";
    private String hashtagIds = "";
    private String appId = "";
    private String groupLabelId = "";
    private final ArrayList<Uri> footerImageUrls = new ArrayList<Uri>();

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> uris) {
        footerImageUrls.clear();
        if (uris != null) {
            footerImageUrls.addAll(uris);
        }
        return this;
    }

    public Share build() {
        Intent intent = new Intent(footerImageUrls.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(footerImageUrls.isEmpty() ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, contents);
        intent.putExtra("appId", appId);
        intent.putExtra("hashtagIds", hashtagIds);
        intent.putExtra("groupLabelId", groupLabelId);
        if (footerImageUrls.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, footerImageUrls.get(0));
        } else if (footerImageUrls.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(footerImageUrls));
        }
        return new Share(intent);
    }

    /**
     * The built share request.
     */
    public static class Share {
        private final Intent intent;

        Share(Intent intent) {
            this.intent = intent;
        }

        public void share(Activity activity) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
