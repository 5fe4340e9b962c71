/*
 * Plain getter and setter bean holding what a game passes in for a share: the text, a remote image
 * address or a local bitmap, and a link.
 */
package com.cyvalio.sdk.entity;

import android.graphics.Bitmap;

/**
 * 游戏传入的分享信息
 */
public class ShareInfo {
    /** 标题 */
    private String title;
    /** 内容 */
    private String content;
    /** 远程图片地址 */
    private String imgUrl;
    /** 链接地址 */
    private String url;
    /** 分享类型："1" 图片，"2" 链接 */
    private String type;
    /** 本地图片 */
    private Bitmap imgBitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the same Bitmap object that was set, not a copy, so recycling it elsewhere affects
     * this share.
     */
    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }
}
