package com.cyvalio.sdk.core.privacy2;

import java.util.List;

/**
 * 相册 包含title 和 包含此相册下的所有照片
 *
 */
public class PhotoAlbum {
    public String       title;        // 相册title
    public List<Photo> photos;      // 照片集合
    /**
     * Index into photos of the current photo; it starts at 0.
     */
    public int    position = 0; // 当前照片的position

}
