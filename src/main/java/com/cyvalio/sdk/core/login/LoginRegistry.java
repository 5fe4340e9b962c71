/*
 * Hands out one LoginHandler per channel platform found in loginTypes, building each on first
 * request and caching it. getHandler, find and getHandlers all go through that cache under the
 * registry's lock. getHandlers follows the insertion order of loginTypes, so find returns the
 * earliest-loaded plugin when two share a login sdk id.
 */
package com.cyvalio.sdk.core.login;

import com.cyvalio.sdk.basecommon.sub.ThirdLoginType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 子渠道登录插件的登记表：PluginLoader 把每个插件的登录实体按渠道平台名放进 loginTypes，
 * 登录框、用户中心与 SignInActivity 从这里按平台名或登录 sdk id 取到对应的 LoginHandler。
 */
public class LoginRegistry {
    /** 渠道平台名 -> 插件的登录实体，按加载顺序 */
    public static final Map<String, ThirdLoginType> loginTypes =
            Collections.synchronizedMap(new LinkedHashMap<String, ThirdLoginType>());

    private static LoginRegistry instance;

    /**
     * Built handlers by platform; only touched inside this class's synchronized methods, which
     * guard it.
     */
    private final Map<String, LoginHandler> handlers = new LinkedHashMap<String, LoginHandler>();

    /**
     * Private, so the single instance comes only from getInstance.
     */
    private LoginRegistry() {
    }

    public static synchronized LoginRegistry getInstance() {
        if (instance == null) {
            instance = new LoginRegistry();
        }
        return instance;
    }

    /** 平台名对应的处理器，未登记时返回 null */
    public synchronized LoginHandler getHandler(String channelPlatform) {
        if (channelPlatform == null) {
            return null;
        }
        // A platform whose entity is gone gives null, even if a handler for it was cached earlier.
        ThirdLoginType loginEntity = loginTypes.get(channelPlatform);
        if (loginEntity == null) {
            return null;
        }
        LoginHandler handler = handlers.get(channelPlatform);
        // A plugin loaded again under the same platform replaces the entity, so the handler is
        // rebuilt for it.
        if (handler == null || handler.getLoginEntity() != loginEntity) {
            handler = new LoginHandler(channelPlatform, loginEntity);
            handlers.put(channelPlatform, handler);
        }
        return handler;
    }

    /** 登录 sdk id 等于 loginSdkId 的第一个处理器，没有则返回 null */
    public synchronized LoginHandler find(int loginSdkId) {
        for (LoginHandler handler : getHandlers()) {
            if (handler.getLoginEntity().getLoginSdkId() == loginSdkId) {
                return handler;
            }
        }
        return null;
    }

    /** 所有已登记的处理器，按插件加载顺序 */
    public synchronized List<LoginHandler> getHandlers() {
        List<String> platforms;
        // Iterating a synchronizedMap's key view needs the map's own lock, so the keys are copied
        // under it and the handlers are built afterwards from the copy.
        synchronized (loginTypes) {
            platforms = new ArrayList<String>(loginTypes.keySet());
        }
        List<LoginHandler> list = new ArrayList<LoginHandler>();
        for (String platform : platforms) {
            LoginHandler handler = getHandler(platform);
            // A platform removed from loginTypes after the copy yields null here and is skipped.
            if (handler != null) {
                list.add(handler);
            }
        }
        return list;
    }
}
