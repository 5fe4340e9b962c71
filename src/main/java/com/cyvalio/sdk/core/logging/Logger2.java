/*
 * Logging contract with five levels, each in a plain form and a form carrying a Throwable; callers
 * reach the current implementation through LoggerRegistry.
 */
package com.cyvalio.sdk.core.logging;

/**
 * 日志接口
 */
public interface Logger2 {
    int info(String tag, String msg);
    int debug(String tag, String msg);
    int error(String tag, String msg);
    int warn(String tag, String msg);
    int verbose(String tag, String msg);

    int info(String tag, String msg, Throwable tr);
    int debug(String tag, String msg, Throwable tr);
    int error(String tag, String msg, Throwable tr);
    int warn(String tag, String msg, Throwable tr);
    int verbose(String tag, String msg, Throwable tr);
}
