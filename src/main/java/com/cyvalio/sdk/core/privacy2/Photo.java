/*
 * Serializable value object for one photo: name, file path, URL and a selection flag, plus a
 * bitmap that getBitmap loads from the file path on first use and caches.
 */
package com.cyvalio.sdk.core.privacy2;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * 照片组件 自己定义的一个照片对象
 *
 */
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;         // 图片名称
    public String filePath;     // 图片路径
    public String url;
    public boolean   selected = false; //照片是否被选中
    /**
     * Transient, so it is left out of serialization; a deserialized copy starts with null, and
     * getBitmap reloads it from filePath.
     */
    public transient Bitmap bitmap;


    /*get set方法*/
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    public Bitmap getBitmap() {
        if(bitmap == null) {
            try {
                // On IOException the trace is printed and null is returned; the field stays null,
                // so the next call tries to load again.
                bitmap = ImageFileLoader.loadBitmap(filePath);
            }catch(IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
