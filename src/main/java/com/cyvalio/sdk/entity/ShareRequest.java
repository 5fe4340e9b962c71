/*
 * Describes one share request as content plus a destination. The content fields hold text, a link,
 * a single image URL or Bitmap, and path lists for images, videos or mixed media, plus hashtags.
 * Destination starts as AUTO and never becomes null. The four path and tag lists are final and
 * owned by the request: setters copy the caller's elements in, and getters return new copies, so
 * outside changes never reach the stored lists.
 */
package com.cyvalio.sdk.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一分享请求模型。
 * <p>
 * 按「内容 + 渠道」两层结构组织参数：
 * <ul>
 *   <li>内容层：本类字段表达文本、链接、图片、视频以及图片 + 视频组合内容；</li>
 *   <li>渠道层：{@link Destination} 用于描述目标平台或系统能力。</li>
 * </ul>
 */
public class ShareRequest {

    /**
     * 内容载体类型。用于描述本次分享使用哪一类素材。
     */
    public enum ContentType {
        /** 文本消息 */
        TEXT,
        /** 网页链接 */
        URL,
        /** 单图片消息 */
        IMAGE,
        /** 单视频消息 */
        VIDEO,
        /** 图片 + 视频组合内容 */
        IMAGE_VIDEO
    }

    /**
     * 分享落点。既可以是社交平台，也可以是系统分享。
     */
    public enum Destination {
        /** 自动选择分享渠道 */
        AUTO,
        /** 系统分享面板 */
        SYSTEM,
        /** 微信好友 */
        WECHAT_FRIEND,
        /** 微信朋友圈 */
        WECHAT_MOMENTS,
        /** 抖音发布 */
        DOUYIN_PUBLISH,
        /** 抖音给朋友 */
        DOUYIN_FRIEND,
        /** Facebook */
        FACEBOOK,
        /** Messenger */
        MESSENGER,
        /** WhatsApp */
        WHATSAPP,
        /** LINE */
        LINE,
        /** KakaoTalk */
        KAKAO_TALK,
        /** Discord */
        DISCORD,
        /** Telegram */
        TELEGRAM,
        /** Instagram */
        INSTAGRAM,
        /** X 平台 */
        X,
        /** TikTok */
        TIKTOK
    }

    /**
     * Starts as AUTO, and setDestination maps null to AUTO, so getDestination never returns null.
     */
    private Destination destination = Destination.AUTO;
    /**
     * Null until setContentType is called; no default is chosen.
     */
    private ContentType contentType;
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    /**
     * Stored by reference; the request neither copies nor recycles the Bitmap.
     */
    private Bitmap imageBitmap;

    /**
     * Each list is final and only changed through replace, so setting a list again fully
     * overwrites the previous contents instead of appending.
     */
    private final ArrayList<String> imagePaths = new ArrayList<>();
    private final ArrayList<String> videoPaths = new ArrayList<>();
    private final ArrayList<String> imageVideoPaths = new ArrayList<>();
    private final ArrayList<String> hashTags = new ArrayList<>();

    /**
     * 获取当前内容要投递到哪个渠道。
     */
    public Destination getDestination() {
        return destination;
    }

    /**
     * 设置当前内容的渠道目标；null 视为 AUTO。
     */
    public void setDestination(Destination destination) {
        this.destination = destination != null ? destination : Destination.AUTO;
    }

    /**
     * 获取内容类型。
     */
    public ContentType getContentType() {
        return contentType;
    }

    /**
     * 设置内容类型。
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * 获取分享标题。
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置分享标题。
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取正文文案。
     */
    public String getContent() {
        return content;
    }

    /**
     * 设置正文文案。
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取附带链接。
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置附带链接。
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取单图 URL。
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置单图 URL。
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 获取单张 Bitmap 引用。
     */
    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * 设置单张 Bitmap 引用。
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * 获取图片路径列表副本。
     */
    public ArrayList<String> getImagePaths() {
        // Returns a fresh ArrayList each call. Adding to it does not change the request; call
        // setImagePaths to apply changes.
        return new ArrayList<>(imagePaths);
    }

    /**
     * 设置图片路径列表；null 会被视为空列表。
     */
    public void setImagePaths(List<String> imagePaths) {
        // The argument's elements are copied, so later changes to the caller's list are not seen.
        // Null clears the list.
        replace(this.imagePaths, imagePaths);
    }

    /**
     * 获取视频路径列表副本。
     */
    public ArrayList<String> getVideoPaths() {
        return new ArrayList<>(videoPaths);
    }

    /**
     * 设置视频路径列表；null 会被视为空列表。
     */
    public void setVideoPaths(List<String> videoPaths) {
        replace(this.videoPaths, videoPaths);
    }

    /**
     * 获取图片 + 视频混合路径列表副本。
     */
    public ArrayList<String> getImageVideoPaths() {
        return new ArrayList<>(imageVideoPaths);
    }

    /**
     * 设置图片 + 视频混合路径列表；null 会被视为空列表。
     */
    public void setImageVideoPaths(List<String> imageVideoPaths) {
        replace(this.imageVideoPaths, imageVideoPaths);
    }

    /**
     * 获取话题标签列表副本。
     */
    public ArrayList<String> getHashTags() {
        return new ArrayList<>(hashTags);
    }

    /**
     * 设置话题标签列表；null 会被视为空列表。
     */
    public void setHashTags(List<String> hashTags) {
        replace(this.hashTags, hashTags);
    }

    /**
     * 用给定列表完整替换目标集合。
     */
    private static void replace(ArrayList<String> target, List<String> source) {
        // Clearing first means a null source leaves the target empty rather than unchanged.
        // Duplicate and null elements in the source are kept as they are.
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }
}
