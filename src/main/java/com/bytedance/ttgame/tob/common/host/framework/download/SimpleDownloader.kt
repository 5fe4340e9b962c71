/*
 * Keeps at most one DownloaderTask per download id and routes each task's callbacks to the
 * main-thread executor or the listener executor. startDownload derives the id from the config,
 * registers and starts a task only when none is mapped, and returns the id either way so the
 * caller can cancel later. Each task gets a ProxyDownloaderListener wrapping the caller's
 * listener. Its onSuccess and onFail remove the map entry, so the same id can be started again
 * afterwards.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

object SimpleDownloader {

    private const val TAG = "SimpleDownloader"

    @JvmField
    val downloadTaskMap: ConcurrentHashMap<String, DownloaderTask> = ConcurrentHashMap()

    /**
     * Synchronization makes the check and the put atomic. A repeat call for a running id returns
     * the same id without starting a task, and that call's listener is never attached.
     */
    @Synchronized
    fun startDownload(initConfig: DownloaderInitConfig): String {
        ALogger.i(TAG, "start download, config = $initConfig")


        val downloadId = DownloaderUtils.genDownloaderId(initConfig)

        if (downloadTaskMap[downloadId] == null) {
            val downloadTask = DownloaderTask(initConfig.updateDownloaderListener(
                ProxyDownloaderListener(initConfig.downloaderListener, getCallbackExecutor(initConfig.callbackInMainThread))))

            downloadTaskMap[downloadId] = downloadTask

            downloadTask.startDownload()
        }

        return downloadId
    }

    /**
     * An id that is unknown or already finished is ignored.
     */
    fun cancelDownload(downloadId: String) {
        ALogger.i(TAG, "cancel download, downloadId = $downloadId")

        val task = downloadTaskMap[downloadId]

        task?.cancelDownload()
    }

    private fun getCallbackExecutor(mainThread: Boolean): Executor {
        return if (mainThread) DownloaderExecutors.mainThread else DownloaderExecutors.listenerThread
    }



    /**
     * Each callback calls copyToAnother on the worker thread and posts the result to the executor;
     * the posted task does nothing when originListener is null.
     */
    class ProxyDownloaderListener(private val originListener: DownloaderListener?, private val executor: Executor) : DownloaderListener {

        override fun onStart(info: DownloaderInfo) {
            val callbackInfo = info.copyToAnother()
            val originListener = originListener

            executor.execute {
                originListener?.onStart(callbackInfo)
            }
        }

        override fun onProgress(info: DownloaderInfo) {
            val callbackInfo = info.copyToAnother()
            val originListener = originListener

            executor.execute {
                originListener?.onProgress(callbackInfo)
            }
        }

        override fun onSuccess(info: DownloaderInfo) {
            // The entry is removed on the worker thread before the callback is posted, using the
            // id computed from info rather than from the config.
            downloadTaskMap.remove(DownloaderUtils.genDownloaderId(info))

            val callbackInfo = info.copyToAnother()
            val originListener = originListener

            executor.execute {
                originListener?.onSuccess(callbackInfo)
            }
        }

        override fun onFail(info: DownloaderInfo, exception: DownloaderException) {
            downloadTaskMap.remove(DownloaderUtils.genDownloaderId(info))

            val callbackInfo = info.copyToAnother()
            val originListener = originListener

            executor.execute {
                originListener?.onFail(callbackInfo, exception)
            }
        }


    }

}
