/*
 * Lazily created singleton that loads sub-channel plugin configs once. It reads Base64-encoded
 * ".byte" assets from the asset root, falls back to plain ".json" assets only when those yield no
 * content, and passes the result to PluginLoader.loadPlugins.
 */
package com.cyvalio.sdk.core.plugin;

import android.app.Application;

import java.util.List;

// 单例，负责加载子渠道插件配置。
public class SubChannelLoader {
    public Application application;
    public boolean initialized = false;

    public static SubChannelLoader instance;

    public static synchronized SubChannelLoader getInstance() {
        if (instance == null) {
            instance = new SubChannelLoader();
        }
        return instance;
    }

    // 只执行一次加载逻辑，后续重复调用直接返回，避免多次全量扫描 assets。
    public void load(Application application2){
        // initialized is set before any loading work, so later calls return at once even if the
        // first load failed partway. Only getInstance is synchronized; load is not.
        if (initialized) {
            return;
        }
        initialized = true;
        application = application2;
        // 第一步查找所有的byte文件并消费
        List<String> pluginJsons = AssetReader.readAssetFiles("", "mqaw_sub_channel_\\w+\\.byte", true);
        if(pluginJsons.isEmpty()){ //如果byte文件中找不到则查找json文件
            pluginJsons = AssetReader.readAssetFiles("", "mqaw_sub_channel_\\w+\\.json", false);
        }
        PluginLoader.loadPlugins(application, pluginJsons);
    }
}
