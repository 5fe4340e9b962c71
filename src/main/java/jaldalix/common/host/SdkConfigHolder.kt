package jaldalix.common.host

/**
 * Settings of the host's requests: the timeout of each request attempt, and serverBaseUrl, which
 * when set takes the place of the scheme and host of the URLs the host names (a server on this
 * machine, e.g. "http://127.0.0.1:8080").
 */
class SdkConfigHolder private constructor() {

    companion object {
        private val singleton: SdkConfigHolder by lazy { SdkConfigHolder() }

        @JvmStatic
        fun getInstance(): SdkConfigHolder = singleton
    }

    /**
     * Milliseconds, one per attempt; attempts past the end use the last.
     */
    @Volatile
    var connectTimeoutList: List<Long> = listOf(3000L, 5000L, 8000L)

    @Volatile
    var serverBaseUrl: String? = null

    fun resolveUrl(url: String): String {
        val baseUrl = serverBaseUrl
        if (baseUrl.isNullOrEmpty()) {
            return url
        }
        val pathStart = url.indexOf('/', url.indexOf("://") + 3)
        return baseUrl.trimEnd('/') + if (pathStart < 0) "" else url.substring(pathStart)
    }
}
