/*
 * Produces a random UUID as 32 lowercase hex characters with its dashes removed.
 */
package com.cyvalio.sdk.core.helper;

import java.util.UUID;

public class UuidUtils {
    // 生成UUID
    public static String randomId() {
        UUID uuid = UUID.randomUUID();
        String uuidString = uuid.toString();
        uuidString = uuidString.replace("-", ""); // 去除破折号
        return uuidString;
    }
}
