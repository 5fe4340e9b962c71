package com.bytedance.ttgame.tob.common.host.framework.alog

import android.util.Log

/**
 * The host framework's log: every line goes to logcat under the caller's tag.
 */
object ALogger {

    @JvmStatic
    fun d(tag: String, msg: String, tr: Throwable? = null) {
        Log.d(tag, msg, tr)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
