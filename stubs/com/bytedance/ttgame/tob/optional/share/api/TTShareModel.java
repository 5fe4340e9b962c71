package com.bytedance.ttgame.tob.optional.share.api;

import com.bytedance.ttgame.tob.optional.share.api.callback.TTShareEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Douyin share request (com.bytedance.ttgame.tob.optional.share.api.TTShareModel):
 * what the builder was given (hash tags are taken but not kept: the share intent carries none).
 */
public class TTShareModel {
    public final String title;
    public final String text;
    public final TTShareItemType shareType;
    public final TTShareContentType contentType;
    public final List<String> media;
    public final TTShareEventCallback callback;

    private TTShareModel(Builder b) {
        title = b.title;
        text = b.text;
        shareType = b.shareType;
        contentType = b.contentType;
        media = b.media;
        callback = b.callback;
    }

    public static class Builder {
        private String title;
        private String text;
        private TTShareItemType shareType = TTShareItemType.DY;
        private TTShareContentType contentType;
        private List<String> media = new ArrayList<String>();
        private TTShareEventCallback callback;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setHashTagList(List<String> tags) {
            return this;
        }

        public Builder setShareType(TTShareItemType type) {
            this.shareType = type;
            return this;
        }

        public Builder setEventCallBack(TTShareEventCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setShareContentType(TTShareContentType type) {
            this.contentType = type;
            return this;
        }

        public Builder setImageList(List<String> images) {
            return setMedia(images);
        }

        public Builder setVideoList(List<String> videos) {
            return setMedia(videos);
        }

        public Builder setImageVideoList(List<String> items) {
            return setMedia(items);
        }

        private Builder setMedia(List<String> items) {
            this.media = items == null ? new ArrayList<String>() : new ArrayList<String>(items);
            return this;
        }

        public TTShareModel build() {
            return new TTShareModel(this);
        }
    }
}
