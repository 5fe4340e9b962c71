/*
 * An enum with the single constant NONE, whose id 0 getId returns.
 */
package com.cyvalio.sdk.core.enums;

/**
 * 子渠道部署方式；NONE 表示不走子渠道登录与支付
 */
public enum ServerMode {
    NONE(0);

    private final int id;

    ServerMode(int id) {
        this.id = id;
    }

    /** 子渠道登录 sdk id，用于查找对应的登录插件 */
    public int getId() {
        return id;
    }
}
