/*
 * Fetches a set of init switches from the server once at startup and falls back to a locally
 * cached copy when the request does not produce data. The result goes to CommonCoreData, and then
 * a completion callback runs. initialize decides whether a request is needed at all. If the
 * network is down it waits for a connectivity callback; otherwise it posts requestWithRetry to a
 * network IO thread. requestWithRetry makes up to MAX_REQUEST_TIMES POST attempts, reports each
 * one through reportResult, and ends in onRequestSuccess, which writes the cache, or
 * onRequestFail, which reads it. Every method first asks PatchProxy whether the call is redirected
 * and, if so, returns early or returns the redirected result.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.base.api.utils.NetworkChangeManager
import com.bytedance.ttgame.tob.common.host.base.api.utils.NetworkChangeReceiver
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import osdk.okhttp3.FormBody
import osdk.okhttp3.OkHttpClient
import osdk.okhttp3.Request

/**
 * Implements the network-availability listener so that the request can wait until connectivity
 * returns; instances are obtained through getInstance.
 */
class InitSwitchManager : NetworkChangeReceiver.INetworkAvailable {

    /**
     * Set by initialize and read later by isAvailable, so initialize must run first or the
     * lateinit access throws.
     */
    private lateinit var context: Context
    /**
     * Stored alongside context for the same deferred path through isAvailable.
     */
    private lateinit var onCompleted: () -> Unit

    companion object {
        private const val TAG = "InitSwitch"

        /**
         * Passed through SdkConfigHolder.resolveUrl before use, so the URL actually requested is
         * whatever that resolver returns for it.
         */
        private const val SDK_INIT_PARAMS_URL = "https://api.gamesdk.example/osdk/gamecp/account/v1/get_sdk_init_params/"
        /**
         * Upper bound on attempts in requestWithRetry, and the attempt number at which
         * reportResult marks is_last_time.
         */
        private const val MAX_REQUEST_TIMES = 3

        // 业务返回的状态码
        private const val CODE_SUCCESS = 0

        // 网络异常
        private const val CODE_HTTP_FAIL = -199
        /**
         * Local negative codes reported as fail_status for failures that happen before a business
         * status_code can be read; a nonzero business code is reported unchanged instead.
         */
        private const val CODE_BODY_NULL = -200
        private const val CODE_IO_EXCEPTION = -201
        private const val CODE_JSON_EXCEPTION = -202
        private const val CODE_JSON_PARSE_EXCEPTION = -203
        private const val CODE_UNKNOWN_EXCEPTION = -299

        /**
         * Key under which onRequestSuccess stores the Gson JSON of the last successful data and
         * getCachedInitSwitchData reads it back.
         */
        private const val CACHE_KEY = "key_cached_init_switch_data"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns the redirected result when PatchProxy supplies one, otherwise the lazily created
         * shared instance.
         */
        fun getInstance(): InitSwitchManager {
            val result = PatchProxy.proxy(
                arrayOf(), this, changeQuickRedirect, false, "f604aaa7e4b26d98d890c015e1c8a267"
            )
            if (result != null) {
                return result.result as InitSwitchManager
            }
            return instance.value
        }

        /**
         * SYNCHRONIZED mode makes concurrent first calls construct only one instance.
         */
        @JvmField
        val instance: Lazy<InitSwitchManager> = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED
        ) { InitSwitchManager() }
    }

    // Gson instance created inline
    private val gson: Gson = Gson()

    /**
     * Stores the context and callback for isAvailable, then takes one of three paths: request now,
     * wait for the network, or skip the request and complete at once.
     */
    fun initialize(context: Context, onCompleted: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf(
                    context, onCompleted
                ), this, changeQuickRedirect, false, "20938798dbb55332c2689b1c7f88b156"
            ) != null
        ) {
            return
        }
        this.context = context
        this.onCompleted = onCompleted

        if (CommonCoreData.getInstance().needRequestDataLinkSwitch()) {
            if (NetworkChangeReceiver.isNetworkAvailable(context)) {
                requestInitSwitchData(context, onCompleted)
            } else {
                // Registers this object as the listener; a later isAvailable(true) unregisters it
                // and starts the request.
                NetworkChangeManager.getInstance().register(context, this)
            }
        } else {
            ALogger.i(TAG, "[initSwitch]No need to request DataLinkSwitch")
            // Without a request, the data becomes a default marked cacheTime = -1, distinct from
            // the 1 set on a network result and the 2 set on a cached one, and the callback still
            // fires.
            CommonCoreData.getInstance()
                .setInitSwitchData(InitSwitchData(cacheTime = -1))
            notifyCompleted(onCompleted)
        }
    }

    /**
     * Ignores false. On true it unregisters before requesting, so a later connectivity change does
     * not start a second request; it relies on context and onCompleted having been set by
     * initialize.
     */
    override fun isAvailable(isAvailable: Boolean) {
        if (PatchProxy.proxy(
                arrayOf((if (isAvailable) 1 else 0).toByte()), this, changeQuickRedirect, false, "76f7c119ff65e1c353f9a1e7eca85c61"
            ) != null
        ) {
            return
        }
        ALogger.i(TAG, "[initSwitch]Network is changed available：$isAvailable")
        if (isAvailable) {
            val networkChangeManager = NetworkChangeManager.getInstance()
            networkChangeManager.unRegisterNetworkChangeReceiver(context, this)
            requestInitSwitchData(context, onCompleted)
        }
    }

    /**
     * Logs the request event and records startTime on the calling thread, then runs the blocking
     * retry loop on the networkIO executor so the caller is not blocked.
     */
    private fun requestInitSwitchData(context: Context, onCompleted: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf(
                    context, onCompleted
                ), this, changeQuickRedirect, false, "13ad96f174cd77a288ec1056fc5752b1"
            ) != null
        ) {
            return
        }
        ALogger.i(TAG, "[initSwitch]Request DataLinkSwitch")

        // Captured before the thread hop, so total_duration in reportResult includes the time
        // spent waiting in the executor queue.
        val startTime = System.currentTimeMillis()

        CommonCoreData.getInstance().sendLog("init_switch_request", null)

        // 在子线程发送请求
        AppExecutors.getInstance().networkIO().execute {
            requestWithRetry(
                this@InitSwitchManager, context, onCompleted, startTime
            )
        }
    }

    /**
     * Each attempt reuses one Request and one client builder and changes only the timeouts. An
     * HTTP error status or any caught exception moves on to the next attempt. A null body, a
     * nonzero status_code or a handled response ends the loop at once. Running out of attempts
     * falls back to the cache.
     */
    private fun requestWithRetry(
        initSwitch: InitSwitchManager, context: Context, onCompleted: () -> Unit, startTime: Long
    ) {
        if (PatchProxy.proxy(
                arrayOf(
                    initSwitch, context, onCompleted, startTime
                ), null, changeQuickRedirect, true, "da8dc6e90841e9442f0bb9822a677c64"
            ) != null
        ) {
            return
        }
        val request = initSwitch.buildRequest(context)

        // Built once, but build() is called on every attempt, so each attempt's client picks up
        // the timeouts set just before it.
        val clientBuilder = OkHttpClient().newBuilder()
            .retryOnConnectionFailure(true)
            .followRedirects(true)

        var requestTime = 1

        // Expected to be non-empty, since last() supplies the timeout for attempts beyond its
        // length.
        val connectTimeoutList = initSwitch.getConnectTimeoutList()

        while (requestTime <= MAX_REQUEST_TIMES) {
            // 获取指定的超时时间，如果超出列表范围，则使用最后一个
            val timeout = if (requestTime < connectTimeoutList.size + 1) {
                // Attempt n uses element n-1 while it exists, otherwise the last element. With
                // [3000, 5000], attempt 1 uses 3000, attempt 2 uses 5000 and attempt 3 falls back
                // to 5000. Connect, read and write timeouts all take this one value.
                connectTimeoutList[requestTime - 1]
            } else {
                connectTimeoutList.last()
            }
            // Start of this attempt only, used for the per-attempt duration in reportResult.
            val tryStartTime = System.currentTimeMillis()

            // Stays empty if the call throws before a response arrives, so the exception logs then
            // show an empty log id.
            var logId: String? = ""
            try {
                ALogger.i(TAG, "[initSwitch]Retrying request with timeout: $timeout ms")
                clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS)
                clientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS)

                val response = clientBuilder.build().newCall(request).execute()
                // The x-tt-logid response header, included in the log line for every outcome of
                // this attempt.
                logId = response.headers().get("x-tt-logid")

                // 非成功状态
                if (!response.isSuccessful) {
                    // A non-2xx status is reported and the response is closed before retrying. On
                    // the last attempt the loop then exits and onRequestFail applies the cache.
                    initSwitch.reportResult(
                        false, CODE_HTTP_FAIL,
                        "网络请求失败,code:[${response.code()}] msg:${response.message()}", tryStartTime, startTime,
                        requestTime, timeout
                    )
                    ALogger.e(TAG, "[initSwitch]Request failed with code: ${response.code()}, log_id: $logId")
                    response.close()
                    requestTime++
                    continue  // 继续下一轮尝试
                }

                // body 为空
                if (response.body() == null) {
                    // A missing body ends the loop without retrying: the cached data is applied
                    // and the callback notified first, then the failure is reported.
                    initSwitch.onRequestFail(onCompleted)
                    initSwitch.reportResult(
                        false, CODE_BODY_NULL,
                        "Request Fail with RespondBody null", tryStartTime, startTime,
                        requestTime, timeout
                    )
                    ALogger.e(TAG, "[initSwitch]Request Fail with RespondBody null, log_id: $logId")
                    return
                }

                // string() consumes the body, so it can be read only once. JSONObject throws
                // JSONException on invalid text, which is caught below as CODE_JSON_EXCEPTION and
                // retried.
                val responseBody = response.body()?.string()
                val responseBodyJsonObject = if (responseBody != null) {
                    JSONObject(responseBody)
                } else null

                // A nonzero status_code is a business failure: the cache is applied, the server's
                // own code is reported, and no retry follows. Only status_code 0 goes on to parse
                // the data field.
                responseBodyJsonObject?.let {
                    // 接口业务失败
                    if (it.get("status_code") != 0) {
                        ALogger.w(
                            TAG,
                            "[initSwitch]Request Success with status_code！=0, log_id: $logId responseData: ${it}"
                        )
                        initSwitch.onRequestFail(onCompleted)
                        initSwitch.reportResult(
                            false, it.optInt("status_code"),
                            "Request Success with status_code!=0", tryStartTime, startTime,
                            requestTime, timeout
                        )
                        return
                    } else {
                        // 处理成功响应的数据
                        val dataString = it.get("data").toString()

                        ALogger.i(TAG, "[initSwitch]Request Success ,data $dataString, log_id: $logId")
                        // Gson parses the JSON text of the data field; a JsonSyntaxException here
                        // is caught below as CODE_JSON_PARSE_EXCEPTION and counts as a retryable
                        // failure.
                        val tmpInitSwitchData = initSwitch.gson.fromJson(dataString, InitSwitchData::class.java)
                        // cacheTime = 1 marks data that came from the network on this run.
                        val initSwitchData = tmpInitSwitchData.copy(cacheTime = 1)
                        initSwitch.onRequestSuccess(initSwitchData, onCompleted)
                    }
                }
                // Reached after a handled response, including the case where the body text was
                // null and nothing was parsed or published.
                initSwitch.reportResult(
                    true, CODE_SUCCESS,
                    "", tryStartTime, startTime,
                    requestTime, timeout
                )
                return
            } catch (e: IOException) {
                // The exception is reported and logged, and the loop then continues with the next
                // attempt.
                initSwitch.reportResult(
                    false, CODE_IO_EXCEPTION,
                    e.toString(), tryStartTime, startTime,
                    requestTime, timeout
                )
                ALogger.e(TAG, "[initSwitch]Request failed with exception: $e, log_id: $logId")
            } catch (e: JsonSyntaxException) {
                initSwitch.reportResult(
                    false, CODE_JSON_PARSE_EXCEPTION,
                    e.toString(), tryStartTime, startTime,
                    requestTime, timeout
                )
                ALogger.e(TAG, "[initSwitch]Json Parse with exception: $e, log_id: $logId")
            } catch (e: JSONException) {
                initSwitch.reportResult(
                    false, CODE_JSON_EXCEPTION,
                    e.toString(), tryStartTime, startTime,
                    requestTime, timeout
                )
                ALogger.e(TAG, "[initSwitch]Json Exception with exception: $e, log_id: $logId")
            } catch (e: Exception) {
                // Listed last so that the more specific handlers above take precedence; any other
                // exception is reported as CODE_UNKNOWN_EXCEPTION and retried.
                initSwitch.reportResult(
                    false, CODE_UNKNOWN_EXCEPTION,
                    e.toString(), tryStartTime, startTime,
                    requestTime, timeout
                )
                ALogger.e(TAG, "[initSwitch]Exception with exception: $e, log_id: $logId")
            }
            // After MAX_REQUEST_TIMES attempts without a return, the loop exits and the cached
            // data is applied.
            requestTime++
        }

        // 超出重试次数
        initSwitch.onRequestFail(onCompleted)
    }

    /**
     * Caches the data first, then publishes it to CommonCoreData, then notifies the callback.
     */
    private fun onRequestSuccess(data: InitSwitchData, onCompleted: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf(data, onCompleted), this, changeQuickRedirect, false, "0beba6668cbbd913b9e11b114a6050de"
            ) != null
        ) {
            return
        }
        ALogger.i(TAG, "[initSwitch]onRequestSuccess $data")

        // cacheInitSwitchData discards its own errors, so a failed cache write does not stop the
        // data from being published.
        cacheInitSwitchData(data)

        CommonCoreData.getInstance().setInitSwitchData(data)

        notifyCompleted(onCompleted)
    }

    /**
     * Publishes whatever getCachedInitSwitchData returns, which is a default instance when nothing
     * usable was cached.
     */
    private fun onRequestFail(onCompleted: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf(onCompleted), this, changeQuickRedirect, false, "83da7888d016fee276164dcaad1ccdd9"
            ) != null
        ) {
            return
        }
        val initSwitchData = getCachedInitSwitchData()

        CommonCoreData.getInstance().setInitSwitchData(initSwitchData)

        ALogger.i(TAG, "[initSwitch]onRequestFail use cache $initSwitchData")

        notifyCompleted(onCompleted)
    }

    /**
     * Runs the callback inline when already on the main looper, as on the no-request path when
     * initialize is called on the main thread. Otherwise, as after the network thread, it posts
     * the callback to the main-thread executor.
     */
    private fun notifyCompleted(onCompleted: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf(onCompleted), this, changeQuickRedirect, false, "f15750301e066fb01a87bf7fff6e1575"
            ) != null
        ) {
            return
        }
        // 如果是主线程上下文，则直接回调
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onCompleted()
        } else {
            // 如果不是主线程上下文，则切换到主线程
            AppExecutors.getInstance().mainThread().execute {
                invokeCallback(onCompleted)
            }
        }
    }

    /**
     * runCatching discards any exception from serialization or storage, so neither propagates into
     * onRequestSuccess.
     */
    private fun cacheInitSwitchData(data: InitSwitchData) {
        if (PatchProxy.proxy(
                arrayOf(data), this, changeQuickRedirect, false, "eac575026309a81895218a4ff506f0a7"
            ) != null
        ) {
            return
        }
        runCatching {
            val dataJson = gson.toJson(data)
            CachedDataUtils.putString(CACHE_KEY, dataJson)
        }
    }

    /**
     * Returns the stored data marked cacheTime = 2. It returns a default InitSwitchData when
     * nothing is stored, the string is empty, Gson yields null, or parsing throws.
     */
    private fun getCachedInitSwitchData(): InitSwitchData {
        val result = PatchProxy.proxy(
            arrayOf(), this, changeQuickRedirect, false, "df2ea9ce0eba5fcd12b26dbc3cc33e96"
        )
        if (result != null) {
            return result.result as InitSwitchData
        }
        val cacheInitSwitchDataStr = CachedDataUtils.getString(CACHE_KEY)
        if (!cacheInitSwitchDataStr.isNullOrEmpty()) {
            try {
                val tmpCacheInitSwitchData = gson.fromJson(cacheInitSwitchDataStr, InitSwitchData::class.java)
                // Gson can return null, for example for the literal JSON null, hence the fallback
                // to a default instance.
                return tmpCacheInitSwitchData?.let { it.copy(cacheTime = 2) } ?: InitSwitchData()
            } catch (e: Exception) {
                ALogger.e(TAG, "[initSwitch]Json Parse with exception: ${e.message}")
            }
        }
        return InitSwitchData()
    }

    /**
     * Runs inside the main-thread runnable posted by notifyCompleted and simply invokes the
     * callback.
     */
    private fun invokeCallback(onCompleted: () -> Unit) {
        if (PatchProxy.proxy(
                arrayOf(onCompleted), null, changeQuickRedirect, true, "881bf250eb4238ed7d03487ce2f00ec6"
            ) != null
        ) {
            return
        }
        return onCompleted()
    }

    /**
     * Values are milliseconds, as requestWithRetry applies them with TimeUnit.MILLISECONDS.
     */
    private fun getConnectTimeoutList(): List<Long> {
        val result = PatchProxy.proxy(
            arrayOf(), this, changeQuickRedirect, false, "2b3b21c94d298bd38169a7d7da40c657"
        )
        if (result != null) {
            return result.result as List<Long>
        }
        return SdkConfigHolder.getInstance().connectTimeoutList
    }

    /**
     * Builds a form-encoded POST. os is fixed to "1", modules is a JSON array string,
     * is_data_check is "true" or "false", and osdk_version is the first element of hostVersion.
     */
    private fun buildRequest(context: Context): Request {
        val result = PatchProxy.proxy(
            arrayOf(context), this, changeQuickRedirect, false, "c9aeb02200382551a6862502504f0ad5"
        )
        if (result != null) {
            return result.result as Request
        }
        val formBody = FormBody.Builder()
            .add("app_id", CommonCoreData.getInstance().config.appId)
            .add("os", "1")
            .add("package_name", context.packageName)
            .add("modules", buildModulesArray().toString())
            .add("is_data_check", isDataCheck().toString())
            .add("osdk_type", CommonCoreData.getInstance().config.osdkType)
            .add("osdk_version", CommonCoreData.getInstance().hostVersion.first)
            .build()

        // 整理 FormBody 为字符串
        var formBodyContent = ""
        // Appends each field as "[name]: value " for the log; for example, app_id 123 and os 1
        // give "[app_id]: 123 [os]: 1 ".
        for (i in 0 until formBody.size()) {
            val name = formBody.name(i)
            val value = formBody.value(i)
            formBodyContent += "[$name]: $value "
        }

        ALogger.i(TAG, "[initSwitch]request form body: $formBodyContent")

        return Request.Builder().url(SdkConfigHolder.getInstance().resolveUrl(SDK_INIT_PARAMS_URL)).post(formBody).build()
    }

    /**
     * Follows enum declaration order, so the ids come out ascending. For components containing
     * "share" and "ug" it returns [3,9]; with no matching component it returns an empty array,
     * sent as "[]".
     */
    private fun buildModulesArray(): JSONArray {
        val result = PatchProxy.proxy(
            arrayOf(), this, changeQuickRedirect, false, "45c7a50ffcbb243a862a0091e7fc494a"
        )
        if (result != null) {
            return result.result as JSONArray
        }
        // 获取组件列表
        val components = CommonCoreData.getInstance().components
        // 过滤组件
        val modules = ArrayList<Int>()
        InitSwitchModule.values().forEach {
            if (components.contains(it.moduleName)) {
                modules.add(it.moduleId)
            }
        }
        ALogger.i(TAG, "[initSwitch]module: $modules")
        return JSONArray(modules)
    }

    /**
     * The result is sent as the is_data_check form field through toString().
     */
    private fun isDataCheck(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(), this, changeQuickRedirect, false, "63c8152d3806ada56f21f6e6ee1bc030"
        )
        if (result != null) {
            return result.result as Boolean
        }
        return DataCheckUtils.isDataCheck()
    }

    // 上报结果
    private fun reportResult(
        isSuccess: Boolean,
        failStatus: Int,
        failMsg: String,
        tryStartTime: Long,
        startTime: Long,
        requestTime: Int,
        timeout: Long,
    ) {
        // Sends one init_switch_result event per attempt, with durations measured after the
        // attempt finished. For example, a third attempt starting 4000 ms after startTime and
        // taking 1500 ms reports duration 1500 and total_duration 5500.
        if (PatchProxy.proxy(
                arrayOf(
                    (if (isSuccess) 1 else 0).toByte(),
                    failStatus,
                    failMsg,
                    tryStartTime,
                    startTime,
                    requestTime,
                    timeout
                ),
                this,
                changeQuickRedirect,
                false,
                "e5464c1f9e62e6dc8af57776e0180c1a"
            ) != null
        ) {
            return
        }

        // 请求耗时
        val duration = System.currentTimeMillis() - tryStartTime
        // 总耗时
        val totalDuration = System.currentTimeMillis() - startTime
        // True on success or on the final numbered attempt. A failure that ends the loop early,
        // such as a nonzero status_code on attempt 1, is reported with is_last_time false.
        val isLastTime = isSuccess || requestTime == MAX_REQUEST_TIMES
        val params = JSONObject().apply {
            put("result", if (isSuccess) "success" else "fail")
            put("fail_status", failStatus)
            put("fail_msg", failMsg)
            put("duration", duration)
            put("this_duration", duration)
            put("request_time", requestTime)
            put("is_last_time", isLastTime)
            put("total_duration", totalDuration)
            put("timeout_interval", timeout)
        }
        CommonCoreData.getInstance().sendLog("init_switch_result", params)
    }


    // 模块 ID 和组件名称的枚举
    enum class InitSwitchModule(val moduleId: Int, val moduleName: String) {
        /**
         * Maps each module id sent in the modules field to the component name that
         * buildModulesArray matches against CommonCoreData's components.
         */
        DataLink(1, "datalink"), Douyin(2, "aweme"), Share(3, "share"), ScreenRecord(4, "screenrecord"), CloudGame(
            5,
            "cloudgame"
        ),
        Broadcast(6, "livebroadcast"), TeamPlay(7, "teamplay"), Profile(8, "profile"), UG(9, "ug");

        companion object {
            var changeQuickRedirect: ChangeQuickRedirect? = null

        }
    }
}
