package com.bytedance.ttgame.tob.common.host.framework.download

import java.io.File

/**
 * The state of one download as the listener sees it. The task updates one instance as it goes;
 * each callback gets its own copy.
 */
data class DownloaderInfo(
    val downloaderId: String,
    val url: String,
    val savePath: String,
    val fileName: String,
    val tempFileName: String,
    var currentSize: Long = 0L,
    var totalSize: Long = 0L,
    var downloadTime: Long = 0L
) {

    val fullFileName: String
        get() = File(savePath, fileName).absolutePath

    val fullTempFileName: String
        get() = File(savePath, tempFileName).absolutePath

    fun withDownloadTime(downloadTime: Long): DownloaderInfo {
        this.downloadTime = downloadTime
        return this
    }

    fun withProcessInfo(currentSize: Long, totalSize: Long, downloadTime: Long): DownloaderInfo {
        this.currentSize = currentSize
        this.totalSize = totalSize
        this.downloadTime = downloadTime
        return this
    }

    fun copyToAnother(): DownloaderInfo {
        return copy()
    }

    /**
     * Removes the temp file and the final file of this download.
     */
    fun deleteAll() {
        File(fullTempFileName).delete()
        File(fullFileName).delete()
    }
}
