/*
 * Holds three shared executors for downloads, and each worker thread is a daemon, so none of them
 * keeps the JVM alive.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * downloadIO runs the downloads; callbacks go to mainThread or to the single listenerThread.
 */
object DownloaderExecutors {

    @JvmField
    val downloadIO: Executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "downloader-io").apply { isDaemon = true }
    }

    /**
     * A single thread runs callbacks one at a time, in the order they were submitted.
     */
    @JvmField
    val listenerThread: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "downloader-listener").apply { isDaemon = true }
    }

    /**
     * Every command gets a new Handler and is posted to the main looper, so it runs later even
     * when submitted from the main thread.
     */
    @JvmField
    val mainThread: Executor = Executor { command -> Handler(Looper.getMainLooper()).post(command) }
}
