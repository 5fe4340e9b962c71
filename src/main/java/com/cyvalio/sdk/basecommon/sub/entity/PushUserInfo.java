/*
 * Carries one push token in a public mutable field, which stays null until it is set.
 */
package com.cyvalio.sdk.basecommon.sub.entity;

/**
 * 推送插件交回的推送 token
 */
public class PushUserInfo {
    public String token;
}
