package com.bytedance.ttgame.tob.common.host.framework.download

/**
 * Why a download failed. Codes: 1 no connection or no successful answer, 2 the file can't be
 * written, 3 io error while reading, 4 stopped by the interceptor, 5 cancelled, -1 anything else.
 */
class DownloaderException @JvmOverloads constructor(
    val code: Int,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause) {

    override fun toString(): String {
        return "DownloaderException(code=$code, message=$message, cause=$cause)"
    }
}
