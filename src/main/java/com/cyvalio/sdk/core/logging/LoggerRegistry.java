/*
 * Holds one process-wide Logger2, AndroidLogger by default; setLogger replaces it for every later
 * caller.
 */
package com.cyvalio.sdk.core.logging;

/**
 * 注册器
 */
public final class LoggerRegistry {
    public static Logger2 logger = new AndroidLogger();
    public static void setLogger(Logger2 l){ logger = l; }
    public static Logger2 getLogger(){ return logger; }
}
