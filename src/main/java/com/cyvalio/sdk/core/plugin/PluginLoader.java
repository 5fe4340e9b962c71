/*
 * Turns plugin JSON configs into registered plugin objects. For each JSON, loadPlugins checks the
 * minimum core version with checkMinVersion. It then creates the class named under "main_sub"
 * through createMainSub, keeps it in mainSubs, initializes it, and hands each optional entity (ad,
 * share, push, app-log, login, pay) to its registry. A class named under "application" is created
 * the same way and added to ThirdApplcationFactory. Exceptions are caught per plugin, so a failing
 * config is logged and the loop moves on to the next one.
 */
package com.cyvalio.sdk.core.plugin;

import android.app.Application;
import android.util.Log;

import com.cyvalio.sdk.adplug.AdSdkManager;
import com.cyvalio.sdk.application.ThirdApplcationFactory;
import com.cyvalio.sdk.basecommon.common.utils.PropertUtil;
import com.cyvalio.sdk.basecommon.enums.LoginTypeEnum;
import com.cyvalio.sdk.basecommon.sub.AdSdk;
import com.cyvalio.sdk.basecommon.sub.AppLogInterface;
import com.cyvalio.sdk.basecommon.sub.ThirdApplication;
import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;
import com.cyvalio.sdk.basecommon.sub.ThirdPaySdk;
import com.cyvalio.sdk.basecommon.sub.ThirdShare;
import com.cyvalio.sdk.basecommon.sub.pluy.MainSub;
import com.cyvalio.sdk.basecommon.sub.pluy.PushManagerInterface;
import com.cyvalio.sdk.core.applog.AppLogManager;
import com.cyvalio.sdk.core.bridge.PushBridge;
import com.cyvalio.sdk.core.share.ShareDispatcher;
import com.cyvalio.sdk.core.login.LoginRegistry;
import com.cyvalio.sdk.core.subpay.PaymentRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class PluginLoader {
    public static final String TAG = "ThirdSdkFactory";

    /**
     * Static and only ever appended to. A plugin is added before init runs, so one whose init
     * throws still stays in the list.
     */
    public static final List<MainSub> mainSubs = new ArrayList<>();

    public static void loadPlugins(
            Application application,
            List<String> pluginJsons){
        //读取核心配置文件
        Properties coreProperties = PropertUtil.loadPropertiesFromAssets(
                application,
                "");
        // The core properties are loaded once per call and shared by every version check in this
        // loop.
        for(String pluginJson : pluginJsons){
            try{
                JSONObject jsonObject = new JSONObject(pluginJson);
                System.out.println("pluy:"+pluginJson);

                // 校验插件 json 中的最低 SDK 版本要求
                if (!checkMinVersion(coreProperties, jsonObject, pluginJson)) {
                    continue;
                }

                String mainSubClass = jsonObject.optString("main_sub","");
                if(!mainSubClass.isEmpty()){
                    try{
                        // The cast is unchecked. A class that is not a MainSub fails inside
                        // createMainSub with a ClassCastException, which the catch below logs.
                        Class<MainSub> clazz = (Class<MainSub>) Class.forName(mainSubClass);
                        MainSub mainSub = createMainSub(clazz);
                        mainSubs.add(mainSub);
                        mainSub.init(application,pluginJson,null);
                        // The enum value built from the channel platform receives the login and
                        // payment ids collected below.
                        LoginTypeEnum loginTypeEnum = LoginTypeEnum.Build(mainSub.getChannelPlatform());
                        //收集广告 sdk
                        AdSdk adSdk = mainSub.adEntity();
                        if(adSdk!=null){
                            AdSdkManager.getInstance().pushAdSdk(adSdk);
                        }
                        //收集 分享 sdk
                        ThirdShare thirdShare = mainSub.shareEntity();
                        if (thirdShare != null) {
                            ShareDispatcher.getInstance().registerProvider(thirdShare);
                        }
                        // 收集推送 sdk
                        PushManagerInterface pushManager = mainSub.pushEntity();
                        if (pushManager != null) {
                            PushBridge.getInstance().addManager(pushManager);
                        }
                        // 收集应用生命周期 sdk
                        AppLogInterface appLogInterface = mainSub.applogEntity();
                        if (appLogInterface != null) {
                            AppLogManager.getInstance().addListener(appLogInterface);
                        }
                        // 收集 登陆的 sdk
                        ThirdLoginType thirdLoginType = mainSub.loginEntity();
                        if (thirdLoginType !=null){
                            loginTypeEnum.setLoginTypeId(thirdLoginType.getLoginTypeId());
                            LoginRegistry.loginTypes.put(mainSub.getChannelPlatform(),thirdLoginType);
                        }
                        // 收集支付sdk
                        ThirdPaySdk thirdPaySdk = mainSub.payEntity();
                        if(thirdPaySdk!=null){
                            loginTypeEnum.setPaymentId(thirdPaySdk.getPaymentId());
                            // The payment id is read back from loginTypeEnum. An id of 0 is stored
                            // but the pay SDK is not registered.
                            if(loginTypeEnum.getPaymentId()!=0){
                                PaymentRegistry.getInstance().addPaySdk(thirdPaySdk);
                            }
                        }
                    }catch (Exception e){
                        Log.e("PLUY","load pluy error:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
                String applicationClass = jsonObject.optString("application","");
                if(!applicationClass.trim().isEmpty()){
                    // A failure from here on is caught by the outer catch, after the main_sub
                    // registrations for this plugin have already happened.
                    Class<?> clazz = Class.forName(applicationClass);
                    ThirdApplication thirdApplication;
                    try {
                        java.lang.reflect.Method m = clazz.getMethod("getInstance");
                        thirdApplication = (ThirdApplication) m.invoke(null);
                    } catch (NoSuchMethodException e) {
                        // 没有单例方法，降级为普通反射
                        thirdApplication = (ThirdApplication) clazz.newInstance();
                    }
                    ThirdApplcationFactory.addThirdApplication(thirdApplication);
                }
            }catch (Exception e){
                Log.e("PLUY","paren json error:"+e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 对比核心配置文件中的版本号与插件要求的最低版本号。
     *
     * @param coreProperties 核心配置（来自 mqaw_sdk_core_conf.properties）
     * @param jsonObject     插件配置 json
     * @param pluginJson     插件 json 原文（用于日志输出）
     * @return true 表示版本满足要求（或未限制），false 表示不满足，应跳过该插件
     */
    public static boolean checkMinVersion(Properties coreProperties, JSONObject jsonObject, String pluginJson) {
        // The expected form is "field:number", for example "ver:120". The field is looked up in
        // the core properties: a current value of 118 skips the plugin, while 120 or more loads
        // it. A missing key loads the plugin without any check.
        String minMqawSdk = jsonObject.optString("min_mqw_sdk", "").trim();
        if (minMqawSdk.isEmpty()) {
            // 未配置最低版本要求，直接加载
            return true;
        }

        int colonIndex = minMqawSdk.indexOf(':');
        // Rejects a colon at the start (empty field name), at the end (empty version) or no colon
        // at all. Only the first colon splits the text, so "a:b:3" gives the version "b:3", which
        // then fails to parse.
        if (colonIndex <= 0 || colonIndex >= minMqawSdk.length() - 1) {
            Log.e(TAG, "min_mqw_sdk 格式无效，跳过插件加载: " + minMqawSdk + ", config=" + pluginJson);
            return false;
        }

        String fieldName = minMqawSdk.substring(0, colonIndex).trim();
        String minVersionStr = minMqawSdk.substring(colonIndex + 1).trim();

        int minVersion;
        try {
            minVersion = Integer.parseInt(minVersionStr);
        } catch (NumberFormatException e) {
            Log.e(TAG, "min_mqw_sdk 最低版本号无效，跳过插件加载: " + minVersionStr + ", config=" + pluginJson);
            return false;
        }

        // A missing property and a blank property are treated alike, and either one skips the
        // plugin.
        String currentVersionStr = coreProperties.getProperty(fieldName, "").trim();
        if (currentVersionStr.isEmpty()) {
            Log.e(TAG, "mqaw_sdk_core_conf.properties 缺少版本字段 " + fieldName + "，跳过插件加载, config=" + pluginJson);
            return false;
        }

        int currentVersion;
        try {
            currentVersion = Integer.parseInt(currentVersionStr);
        } catch (NumberFormatException e) {
            Log.e(TAG, "mqaw_sdk_core_conf.properties 中 " + fieldName + "=" + currentVersionStr + " 无效，跳过插件加载, config=" + pluginJson);
            return false;
        }

        if (currentVersion < minVersion) {
            Log.e(TAG, "核心 SDK 版本不满足插件要求: mqaw_sdk_core_conf.properties 中 "
                    + fieldName + "=" + currentVersion + " 低于插件 min_mqw_sdk 要求的 " + minVersion
                    + "，跳过插件加载, config=" + pluginJson);
            return false;
        }

        return true;
    }

    public static MainSub createMainSub(Class<MainSub> clazz) throws Exception {
        try {
            // A public getInstance method is preferred, so singleton plugins are shared rather
            // than duplicated. Without one, the class needs an accessible no-argument constructor.
            java.lang.reflect.Method m = clazz.getMethod("getInstance");
            return (MainSub) m.invoke(null);
        } catch (NoSuchMethodException e) {
            return clazz.newInstance();
        }
    }
}
