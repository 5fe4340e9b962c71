/*
 * Routes each Logger2 level to the matching android.util.Log method, with or without a Throwable,
 * and returns Log's result unchanged, which is the number of bytes written. It is the default
 * instance held by LoggerRegistry, so SDK logging reaches Logcat unless another Logger2 is
 * installed.
 */
package com.cyvalio.sdk.core.logging;

import android.util.Log;

public class AndroidLogger implements Logger2 {
    @Override public int info(String tag, String m){ return Log.i(tag, m); }
    @Override public int debug(String tag, String m){ return Log.d(tag, m); }
    @Override public int error(String tag, String m){ return Log.e(tag, m); }
    @Override public int warn(String tag, String m){ return Log.w(tag, m); }
    @Override public int verbose(String tag, String m){ return Log.v(tag, m); }

    @Override public int info(String tag, String m, Throwable t){ return Log.i(tag, m, t); }
    @Override public int debug(String tag, String m, Throwable t){ return Log.d(tag, m, t); }
    @Override public int error(String tag, String m, Throwable t){ return Log.e(tag, m, t); }
    @Override public int warn(String tag, String m, Throwable t){ return Log.w(tag, m, t); }
    @Override public int verbose(String tag, String m, Throwable t){ return Log.v(tag, m, t); }
}
