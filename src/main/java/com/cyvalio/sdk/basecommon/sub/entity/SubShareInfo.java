/*
 * Mutable holder for one share request: title, text, URL, share type and target, an image as
 * Bitmap or URL, and four string lists for images, videos, mixed media and hashtags. List setters
 * copy the given items into the object's own final lists through replace. List getters hand back
 * fresh copies, so callers never hold the internal lists. Scalar fields are stored and returned
 * exactly as given, null included.
 */
package com.cyvalio.sdk.basecommon.sub.entity;

import android.graphics.Bitmap;

import com.cyvalio.sdk.basecommon.enums.ShareToEnum;
import com.cyvalio.sdk.basecommon.enums.ShareTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class SubShareInfo {
    private String title;
    private String content;
    private ShareTypeEnum type;
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<String> videoPaths = new ArrayList<>();
    private final ArrayList<String> imageVideoPaths = new ArrayList<>();
    private String url;
    private final ArrayList<String> hashTags = new ArrayList<>();
    private Bitmap imgBitmap;
    private String imgUrl;
    private ShareToEnum shareTo;

    /**
     * Clears first, so a null source empties the list rather than keeping old items; for example
     * setHashTags(null) after storing two tags leaves zero. Because the items are copied, later
     * changes to the caller's list do not reach this object.
     */
    private static void replace(ArrayList<String> target, List<String> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Editing the returned list leaves this object unchanged; pass the edited list to the matching
     * setter to store it. Each of the four list getters behaves the same way.
     */
    public ArrayList<String> getHashTags() {
        return new ArrayList<>(this.hashTags);
    }

    public ArrayList<String> getImagePaths() {
        return new ArrayList<>(this.imagePaths);
    }

    public ArrayList<String> getImageVideoPaths() {
        return new ArrayList<>(this.imageVideoPaths);
    }

    public Bitmap getImgBitmap() {
        return this.imgBitmap;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public ShareToEnum getShareTo() {
        return this.shareTo;
    }

    public String getTitle() {
        return this.title;
    }

    public ShareTypeEnum getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public ArrayList<String> getVideoPaths() {
        return new ArrayList<>(this.videoPaths);
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setHashTags(List<String> list) {
        replace(this.hashTags, list);
    }

    public void setImagePaths(List<String> list) {
        replace(this.imagePaths, list);
    }

    public void setImageVideoPaths(List<String> list) {
        replace(this.imageVideoPaths, list);
    }

    public void setImgBitmap(Bitmap bitmap) {
        this.imgBitmap = bitmap;
    }

    public void setImgUrl(String str) {
        this.imgUrl = str;
    }

    public void setShareTo(ShareToEnum shareToEnum) {
        this.shareTo = shareToEnum;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setType(ShareTypeEnum shareTypeEnum) {
        this.type = shareTypeEnum;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setVideoPaths(List<String> list) {
        replace(this.videoPaths, list);
    }
}
