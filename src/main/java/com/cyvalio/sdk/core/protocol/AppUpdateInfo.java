/*
 * Update notice parsed from a JSON object whose values sit under single-letter keys. fromJson
 * fills the public fields, while toJson returns null, so this class is only read, never written.
 */
package com.cyvalio.sdk.core.protocol;

import com.cyvalio.sdk.core.user.BaseResp;

import org.json.JSONObject;

/**
 * app更新数据
 */
public class AppUpdateInfo implements BaseResp {
    public static final String TYPE_NAME = "AppUpdateInfo";
    /**
     * Key names are non-final instance fields, so a caller can remap them on one instance before
     * calling fromJson.
     */
    public String keyCode = "a";
    public String keyTitle = "b";
    public String keyContent = "c";
    public String keyVersion = "d";
    public String keyDownloadUrl = "e";
    public String keyChannelPlatform = "f";

    public int code;

    /**
     * 标题
     */
    public String title;

    /**
     * 升级信息
     */
    public String content;

    /**
     * 版本
     */
    public String version;

    /**
     * 文件下载地址
     */
    public String downloadUrl;

    /**
     * 更新渠道（空为直接下载，"taptap" 经 TapTap 更新）
     */
    public String channelPlatform;

    public static final int UPDATE_MODE_ONE = 1;
    public static final int UPDATE_MODE_TWO = 2;

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // A null object leaves every field as it was. Otherwise, missing keys give code 0 and
        // empty strings.
        if (jsonObject == null) {
            return;
        }
        code = jsonObject.optInt(keyCode, 0);
        title = jsonObject.optString(keyTitle, "");
        content = jsonObject.optString(keyContent, "");
        version = jsonObject.optString(keyVersion, "");
        downloadUrl = jsonObject.optString(keyDownloadUrl, "");
        channelPlatform = jsonObject.optString(keyChannelPlatform, "");
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
