package com.bytedance.ttgame.tob.common.host.framework.download

/**
 * What to download and where: url first, then each of backUrls, each tried retryCount times. The
 * file is written to savePath/tempFileName and renamed to savePath/fileName when complete.
 */
data class DownloaderInitConfig @JvmOverloads constructor(
    val url: String,
    val savePath: String,
    val fileName: String,
    val backUrls: List<String> = emptyList(),
    val retryCount: Int = 1,
    val downloaderListener: DownloaderListener? = null,
    val callbackInMainThread: Boolean = true,
    val downloaderInterceptor: DownloaderInterceptor? = null,
    val tempFileName: String = "$fileName.temp"
) {

    fun updateDownloaderListener(listener: DownloaderListener?): DownloaderInitConfig {
        return copy(downloaderListener = listener)
    }
}
