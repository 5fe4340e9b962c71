package com.taptap.sdk.core;

/**
 * Stand-in for the TapTap SDK's init options (com.taptap.sdk.core.TapTapSdkOptions), which is not
 * served here: keeps the client id, client token, region and log switch that the plugin passes.
 */
public class TapTapSdkOptions {
    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public int getRegion() {
        return region;
    }

    public boolean isEnableLog() {
        return enableLog;
    }
}
