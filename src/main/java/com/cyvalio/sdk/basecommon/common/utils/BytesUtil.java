package com.cyvalio.sdk.basecommon.common.utils;

/**
 * Byte helpers of the asset bundle reader (AssetsUtils).
 * <p>
 * fmEncryption decodes nothing: it throws, and AssetsUtils then reports no bundle
 * "mqwext/mqwg.bin" (its catch leaves the image and XML maps empty).
 */
public class BytesUtil {

    public static byte[] fmEncryption(byte[] data) {
        throw new UnsupportedOperationException("encoded asset bundles are not decoded in this build");
    }
}
