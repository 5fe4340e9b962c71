package com.bytedance.ttgame.tob.common.host.framework.download

/**
 * Told the course of one download. SimpleDownloader calls it on the main thread or on its listener
 * thread, as DownloaderInitConfig.callbackInMainThread asks.
 */
interface DownloaderListener {

    fun onStart(info: DownloaderInfo)

    fun onProgress(info: DownloaderInfo)

    fun onSuccess(info: DownloaderInfo)

    fun onFail(info: DownloaderInfo, exception: DownloaderException)
}
