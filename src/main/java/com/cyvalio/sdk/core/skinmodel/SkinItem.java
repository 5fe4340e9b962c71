package com.cyvalio.sdk.core.skinmodel;

/**
 * One skinnable attribute of a view: the attribute name (background, textColor or src) and the
 * host resource it points at.
 */
public class SkinItem {
    public String attrName;
    public int resId;

    public SkinItem(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }
}
