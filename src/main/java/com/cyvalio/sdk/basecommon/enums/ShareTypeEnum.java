/*
 * Enumerates share content kinds with numeric codes and maps a code back to its kind.
 */
package com.cyvalio.sdk.basecommon.enums;

/**
 * 分享类型枚举
 */
public enum ShareTypeEnum {
    /**
     * 空
     */
    NULL(0),
    /**
     * 文字
     */
    TYPE_TEXT(1),

    /**
     * 图片
     */
    TYPE_IMAGE(2),

    /**
     * 链接
     */
    TYPE_URL(3),

    /**
     * 视频
     */
    TYPE_VIDEO(4),

    /**
     * 图文
     */
    TYPE_IMAGE_VIDEO(5);

    private Integer value = 0;

    private ShareTypeEnum(Integer value) {
        this.setValue(value);
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Returns the first constant whose code equals value, or NULL for an unknown or null code;
     * valueOf(3) gives TYPE_URL and valueOf(7) gives NULL.
     */
    public static ShareTypeEnum valueOf(Integer value) {

        try {
            for (ShareTypeEnum mShareTypeEnum : ShareTypeEnum.values()) {
                if (mShareTypeEnum.getValue().equals(value)) {
                    return mShareTypeEnum;
                }
            }
        } catch (Exception e) {
        }

        return NULL;
    }
}
