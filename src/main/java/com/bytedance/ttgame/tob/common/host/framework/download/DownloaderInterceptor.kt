package com.bytedance.ttgame.tob.common.host.framework.download

/**
 * Asked while a download runs; returning true stops it (DownloaderException code 4).
 */
interface DownloaderInterceptor {

    fun intercept(): Boolean
}
