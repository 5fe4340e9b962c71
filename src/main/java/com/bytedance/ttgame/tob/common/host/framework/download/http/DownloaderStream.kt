package com.bytedance.ttgame.tob.common.host.framework.download.http

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * One GET of a download URL: its body stream and length. cancelRequest() breaks off the call in
 * flight; readEnd() releases the answer once the body is read.
 */
class DownloaderStream private constructor(private val call: Call, private val response: Response) {

    companion object {
        private val client = OkHttpClient()

        /**
         * Throws IOException when the URL can't be reached or the answer is not a 2xx.
         */
        @JvmStatic
        fun createDownloaderStream(url: String): DownloaderStream {
            val call = client.newCall(Request.Builder().url(url).get().build())
            val response = call.execute()
            if (!response.isSuccessful) {
                response.close()
                throw IOException("http code ${response.code()} for $url")
            }
            return DownloaderStream(call, response)
        }
    }

    val inputStream: InputStream
        get() = response.body()!!.byteStream()

    val contentLength: Long
        get() = response.body()!!.contentLength()

    fun cancelRequest() {
        call.cancel()
    }

    fun readEnd() {
        response.close()
    }
}
