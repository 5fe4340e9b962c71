package com.cyvalio.sdk.core.permission;

import android.content.pm.PackageManager;

/**
 * Reading the results of a runtime permission request.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when the request returned results and every one of them is granted.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
