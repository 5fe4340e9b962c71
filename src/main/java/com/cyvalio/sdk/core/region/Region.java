package com.cyvalio.sdk.core.region;

/**
 * The region a build serves; it picks the API hosts (ApiUrls), the SDK id and the pay endpoints.
 */
public enum Region {
    /**
     * 内陆
     */
    INLAND,
    /**
     * 港区 (every region other than INLAND uses the overseas endpoints)
     */
    HONG_KONG
}
