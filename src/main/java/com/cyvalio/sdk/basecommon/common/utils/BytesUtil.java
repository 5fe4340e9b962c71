package com.cyvalio.sdk.basecommon.common.utils;

/**
 * Byte helpers of the asset bundle reader (AssetsUtils).
 * <p>
 * The bundle "mqwext/mqwg.bin" is stored in an encoded form that the project does not reproduce
 * (its rules keep the code's hidden resources hidden), so fmEncryption decodes nothing: it refuses,
 * and AssetsUtils then reports no bundle (its catch leaves the image and XML maps empty).
 */
public class BytesUtil {

    public static byte[] fmEncryption(byte[] data) {
        throw new UnsupportedOperationException("encoded asset bundles are not decoded in this build");
    }
}
