package com.cyvalio.sdk.basecommon.common.utils;

import com.cyvalio.sdk.core.logging.LoggerRegistry;

/**
 * The SDK's log calls. Every message goes to the sink in LoggerRegistry (android.util.Log by
 * default). Debug output (d, print_red) is written only while DebugHelper reports debug on;
 * errors are always written.
 */
public class Logger {
    public static final String TAG = "mqaw_sdk";

    public static boolean isDebug() {
        return DebugHelper.getInstance().isDebugOn();
    }

    public static void d(Object msg) {
        d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            LoggerRegistry.getLogger().debug(tag, String.valueOf(msg));
        }
    }

    public static void print_red(String msg) {
        print_red(TAG, msg);
    }

    /**
     * Highlighted debug output: written at warn level so it stands out, under the same switch as d.
     */
    public static void print_red(String tag, String msg) {
        if (isDebug()) {
            LoggerRegistry.getLogger().warn(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        LoggerRegistry.getLogger().error(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        LoggerRegistry.getLogger().error(tag, String.valueOf(tr), tr);
    }
}
