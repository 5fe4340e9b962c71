/*
 * Enumerates share destinations, each tied to a numeric code, and maps a code back to its
 * destination.
 */
package com.cyvalio.sdk.basecommon.enums;

/**
 * 分享去向枚举
 */
public enum ShareToEnum {
    /**
     * 空
     */
    NULL(0),

    /**
     * 微信对话
     */
    WX_SCENE_SESSION(1),

    /**
     * 微信朋友圈
     */
    WX_SCENE_TIMELINE(2),

    /**
     * 微信收藏
     */
    WX_SCENE_FAVORITE(3),

    /**
     * 抖音视频发布
     */
    DOUYIN_PUBLISH(10),

    /**
     * 抖音视频分享
     */
    DOUYIN_FRIEND(11),

    /**
     * 系统弹窗
     */
    SYSTEM(100);

    private Integer value = 0;

    private ShareToEnum(Integer value) {
        this.setValue(value);
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Changes the constant for the whole process, so later valueOf lookups see the new code.
     */
    public void setValue(Integer value) {
        this.value = value;
    }

    /**
     * Searches values() in order and returns NULL when no code matches, including for a null
     * argument; valueOf(11) gives DOUYIN_FRIEND and valueOf(5) gives NULL. This overload takes an
     * Integer, unlike the generated valueOf(String).
     */
    public static ShareToEnum valueOf(Integer value) {

        try {
            for (ShareToEnum mShareToEnum : ShareToEnum.values()) {
                if (mShareToEnum.getValue().equals(value)) {
                    return mShareToEnum;
                }
            }
        } catch (Exception e) {
        }

        return NULL;
    }
}
