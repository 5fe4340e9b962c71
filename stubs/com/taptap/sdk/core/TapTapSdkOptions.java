package com.taptap.sdk.core;

/**
 * Stand-in for the TapTap SDK's init options (com.taptap.sdk.core.TapTapSdkOptions), which is not
 * served here: keeps the client id, client token and log switch that the plugin passes (the region
 * is taken but not kept: nothing asks for it).
 */
public class TapTapSdkOptions {
    private final String clientId;
    private final String clientToken;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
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

    public boolean isEnableLog() {
        return enableLog;
    }
}
