/*
 * A lazily created singleton holds the sub-channel id, pay type and extra JSON. These read as an
 * empty string, 0 and null unless they are assigned.
 */
package com.cyvalio.sdk.core.store;

import org.json.JSONObject;

/**
 * 子渠道部署配置（SdkSettings.deployMode 不为 NONE 时使用）
 */
public class ConfigStore {
    private static ConfigStore instance;
    private String sdkId = "";
    private int sdkType = 0;
    private JSONObject extraJson;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /** 子渠道编号，作为渠道类型返回给游戏 */
    public String getSdkId() {
        return sdkId;
    }

    /** 子渠道支付类型 */
    public int getSdkType() {
        return sdkType;
    }

    /** 交给子渠道登录与支付插件的额外配置 */
    public JSONObject getExtraJson() {
        // May be null, so callers must check before reading keys.
        return extraJson;
    }
}
