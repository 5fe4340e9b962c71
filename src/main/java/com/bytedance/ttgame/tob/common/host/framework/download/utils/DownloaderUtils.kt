package com.bytedance.ttgame.tob.common.host.framework.download.utils

import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInfo
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInitConfig
import java.io.Closeable
import java.io.File
import java.security.MessageDigest

object DownloaderUtils {

    /**
     * One download is one URL written to one file: the id is the MD5 of the two, the same from the
     * config and from the info of its task.
     */
    @JvmStatic
    fun genDownloaderId(initConfig: DownloaderInitConfig): String {
        return genDownloaderId(initConfig.url, File(initConfig.savePath, initConfig.fileName).absolutePath)
    }

    @JvmStatic
    fun genDownloaderId(info: DownloaderInfo): String {
        return genDownloaderId(info.url, info.fullFileName)
    }

    private fun genDownloaderId(url: String, fullFileName: String): String {
        val digest = MessageDigest.getInstance("MD5").digest("$url|$fullFileName".toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }

    @JvmStatic
    fun closeSafely(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
