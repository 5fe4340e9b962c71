/*
 * Lazily creates one instance that holds a fixed pool of daemon threads for network work and an
 * executor that posts to the main looper; callers get both through the two getters.
 */
package com.bytedance.ttgame.tob.common.host.framework.network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The host's executors: networkIO for requests, mainThread for results.
 */
class AppExecutors private constructor() {

    companion object {
        private val singleton: AppExecutors by lazy { AppExecutors() }

        @JvmStatic
        fun getInstance(): AppExecutors = singleton
    }

    /**
     * At most three tasks run at once; any further ones wait in the pool's queue.
     */
    private val networkIO: Executor = Executors.newFixedThreadPool(3) { runnable ->
        Thread(runnable, "host-network-io").apply { isDaemon = true }
    }

    /**
     * Each command is posted to the main looper, so it runs later even when it is submitted from
     * the main thread.
     */
    private val mainThread: Executor = Executor { command -> Handler(Looper.getMainLooper()).post(command) }

    fun networkIO(): Executor = networkIO

    fun mainThread(): Executor = mainThread
}
