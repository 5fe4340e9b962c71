/*
 * Downloads one file to disk on a background executor, trying the primary URL and then each backup
 * URL until one attempt succeeds. startDownload hands the work to startDownloadSubThread, which
 * builds the list of attempts and calls downloadOnce for each entry in turn. Each attempt streams
 * into a temp file and renames it to the final name when the stream ends. Every failure inside an
 * attempt becomes a DownloaderException with a numeric code, and that code decides whether the
 * loop moves on or reports onFail. cancelDownload runs on another thread and shares the volatile
 * hasCanceled flag and the current stream with the worker.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.http.DownloaderStream
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class DownloaderTask(private val initConfig: DownloaderInitConfig) {

    companion object {
        private const val TAG = "DownloaderTask"

        private const val BUFFER_SIZE = 8 * 1024

        /**
         * A mask of 63: progress is considered only when count has its low six bits clear, so once
         * every 64th read, which is 512 KiB when every read fills the 8 KiB buffer.
         */
        private const val CHECK_COUNT = (1 shl 6) - 1
        /**
         * Progress is reported only when the percentage has grown by at least this much and at
         * least CALLBACK_PROCESS_INTERVAL_TIME milliseconds have passed since the last report;
         * both conditions must hold.
         */
        private const val CALLBACK_PROCESS_INTERVAL = 3

        private const val CALLBACK_PROCESS_INTERVAL_TIME = 1200

        /**
         * Divisor that turns System.nanoTime differences into milliseconds for getDownloadTime.
         */
        private const val NANO_UNIT = 1000000L

        private const val WAIT_TIME = 100L

        // codes that end the retries at once
        private val completeCodeList = listOf(4)


    }

    /**
     * The stream of the attempt in progress; downloadOnce sets it and its finally block clears it,
     * so cancelDownload reaches whichever request is live, or nothing between attempts.
     */
    @Volatile
    private var downloaderStream: DownloaderStream? = null

    /**
     * The read loop never checks this flag; the worker reads it only after an attempt throws, then
     * reports code 5 and stops retrying.
     */
    @Volatile
    private var hasCanceled = false

    fun startDownload() {
        ALogger.i(TAG, "startDownload!")
        DownloaderExecutors.downloadIO.execute(Runnable { this.startDownloadSubThread(this.initConfig) })
    }

    fun cancelDownload() {
        // The flag is set before the request is cancelled, so the exception the aborted read
        // throws already finds it set.
        this.hasCanceled = true

        // Errors raised while cancelling are swallowed; if no stream is live, only the flag takes
        // effect.
        runCatching {
            downloaderStream?.cancelRequest()
        }
    }


    private fun startDownloadSubThread(initConfig: DownloaderInitConfig) {

        val startTime = System.nanoTime()

        val info = DownloaderInfo(
            downloaderId = DownloaderUtils.genDownloaderId(initConfig),
            url = initConfig.url,
            savePath = initConfig.savePath,
            fileName = initConfig.fileName,
            tempFileName = initConfig.tempFileName
        )

        // The primary URL is repeated retryCount times, then each backup. With retryCount 2 and
        // one backup: [url, url, backup, backup]. A retryCount of 0 or less leaves the list empty,
        // so onStart is followed by onFail at once.
        val tryList = ArrayList<String>()
        addRepeat(tryList, initConfig.url, initConfig.retryCount)
        for (backUrl in initConfig.backUrls) {
            addRepeat(tryList, backUrl, initConfig.retryCount)
        }

        initConfig.downloaderListener?.onStart(info.withDownloadTime(getDownloadTime(startTime)))

        tryList.forEachIndexed { index, url ->
            try {
                downloadOnce(url, startTime, info, initConfig)
                initConfig.downloaderListener?.onSuccess(info.withDownloadTime(getDownloadTime(startTime)))

                return
            } catch (exception: DownloaderException) {
                ALogger.d(TAG, "downloader error, index = $index, url = $url", exception)

                // The retry loop stops on the last entry, on a code in completeCodeList, or after
                // a cancel; otherwise it sleeps WAIT_TIME and moves on. For example, with [url,
                // url, backup], an IO failure at index 0 leads to index 1.
                if (index == tryList.size - 1 || isCompleteCode(exception.code) || hasCanceled) {
                    if (hasCanceled) {
                        initConfig.downloaderListener?.onFail(
                            info.withDownloadTime(getDownloadTime(startTime)),
                            DownloaderException(5, "download has been canceled!", exception)
                        )
                    } else {
                        initConfig.downloaderListener?.onFail(
                            info.withDownloadTime(getDownloadTime(startTime)),
                            exception
                        )
                    }

                    return
                } else {
                    runCatching {
                        Thread.sleep(WAIT_TIME)
                    }
                }
            }

        }
        // Reached only when tryList is empty, because on the last index every iteration either
        // succeeds or fails and returns.
        initConfig.downloaderListener?.onFail(
            info.withDownloadTime(getDownloadTime(startTime)),
            DownloaderException(-1, "no url to download!")
        )
    }

    private fun isCompleteCode(code: Int): Boolean {
        return code in completeCodeList
    }

    /**
     * Returns normally only after the data is written and renamed. On any failure it deletes the
     * files through info.deleteAll and rethrows as a DownloaderException: 1 for stream creation, 2
     * for the output file, 3 for IO, -1 for anything else, and the interceptor's 4 unchanged.
     */
    private fun downloadOnce(url: String, startTime: Long, info: DownloaderInfo, initConfig: DownloaderInitConfig) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            //创建链接
            val downloaderStream = getDownloaderStream(url)
            this.downloaderStream = downloaderStream

            inputStream = downloaderStream.inputStream

            val tempFile = File(info.fullTempFileName)
            outputStream = getOutputStream(tempFile)


            //开始下载
            val buffer = ByteArray(BUFFER_SIZE)
            var len = 0
            var count = 0
            var currentSize = 0L
            val totalSize = downloaderStream.contentLength

            var lastCallbackProcess = 0L
            var lastCallbackProcessTime = 0L

            while (inputStream.read(buffer).also { len = it } != -1) {
                outputStream.write(buffer, 0, len)

                count++
                currentSize += len

                //检查是否回调进度条
                if (count and CHECK_COUNT == 0) {
                    // Integer percentage; for example, 1,048,576 of 4,194,304 bytes gives 25.
                    val nowProcess = 100 * currentSize / totalSize
                    val nowTime = System.currentTimeMillis()

                    if (nowProcess - lastCallbackProcess >= CALLBACK_PROCESS_INTERVAL && nowTime - lastCallbackProcessTime >= CALLBACK_PROCESS_INTERVAL_TIME) {
                        lastCallbackProcess = nowProcess
                        lastCallbackProcessTime = nowTime

                        initConfig.downloaderListener?.onProgress(
                            info.withProcessInfo(currentSize, totalSize, getDownloadTime(startTime))
                        )

                        // The interceptor is consulted only when a progress report fires. If it
                        // returns true, the attempt throws code 4, and that code ends the retries.
                        checkIntercept(initConfig.downloaderInterceptor)
                    }

                }
            }

            outputStream.flush()

            // Reported after the loop whatever the throttle decided, so listeners always see the
            // final size.
            initConfig.downloaderListener?.onProgress(
                info.withProcessInfo(currentSize, totalSize, getDownloadTime(startTime))
            )


            //完成下载
            val lastFile = File(info.fullFileName)

            // An existing file at the final name is replaced: it is deleted, then the temp file is
            // renamed onto it.
            if (lastFile.exists()) {
                lastFile.delete()
            }

            if (tempFile.exists()) {
                tempFile.renameTo(lastFile)
            }


        } catch (tr: Throwable) {
            // Partial files are removed before the exception leaves, so the next attempt starts
            // from an empty temp file.
            info.deleteAll()

            if (tr is DownloaderException) {
                throw tr
            } else if (tr is IOException){
                throw DownloaderException(3, "io exception when download!", tr)
            } else {
                throw DownloaderException(-1, "unknown error when download!", tr)
            }
        } finally {
            DownloaderUtils.closeSafely(outputStream)
            DownloaderUtils.closeSafely(inputStream)

            // This clears the field, not the local stream, so cancelDownload sees null between
            // attempts.
            downloaderStream?.readEnd()
            downloaderStream = null
        }
    }



    private fun addRepeat(list: ArrayList<String>, item: String, repeatCount: Int) {
        // The range is empty when repeatCount is below 1, so nothing is added.
        for(i in 1..repeatCount) {
            list.add(item)
        }
    }

    private fun getDownloadTime(startTime: Long) : Long {
        return (System.nanoTime() - startTime) / NANO_UNIT
    }

    private fun getDownloaderStream(url: String) : DownloaderStream {
        try {
            return DownloaderStream.createDownloaderStream(url)
        } catch (tr: Throwable) {
            throw DownloaderException(1, "create downloader stream error!", tr)
        }

    }

    /**
     * Deletes any leftover temp file and creates missing parent directories before opening the
     * stream; any failure becomes code 2.
     */
    private fun getOutputStream(file: File): FileOutputStream {
        try {
            if (file.exists()) {
                file.delete()
            }

            file.parentFile?.let { parentFile ->
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    // A false result from mkdirs is tolerated if the directory exists anyway, for
                    // example if it was created concurrently.
                    if (!parentFile.exists()) {
                        throw IOException("can not create file path, parent path = " + parentFile.absolutePath)
                    }
                }
            }

            file.createNewFile()
            val outputStream = FileOutputStream(file)
            return outputStream
        } catch (tr: Throwable) {
            throw DownloaderException(2, "get output stream error!", tr)
        }
    }

    private fun checkIntercept(interceptor: DownloaderInterceptor?) {

        if (interceptor != null && interceptor.intercept()) {
            throw DownloaderException(4, "download fail by downloader interceptor!")
        }
    }
}
