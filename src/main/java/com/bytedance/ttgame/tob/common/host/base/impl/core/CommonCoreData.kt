package com.bytedance.ttgame.tob.common.host.base.impl.core

import android.content.Context
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import org.json.JSONObject

/**
 * What the host holds for its parts once the game has initialised it: the app context, the config,
 * the components (module names) the game ships, and the init switch data.
 */
class CommonCoreData private constructor() {

    companion object {
        private const val TAG = "CommonCoreData"

        private const val HOST_VERSION_NAME = "1.0.0"
        private const val HOST_VERSION_CODE = 1

        private const val DATA_LINK_COMPONENT = "datalink"

        private val singleton: CommonCoreData by lazy { CommonCoreData() }

        @JvmStatic
        fun getInstance(): CommonCoreData = singleton
    }

    class Config(val appId: String, val osdkType: String)

    @Volatile
    var context: Context? = null
        private set

    @Volatile
    lateinit var config: Config
        private set

    @Volatile
    var components: List<String> = emptyList()
        private set

    /**
     * The host framework's version, name and code.
     */
    val hostVersion: Pair<String, Int> = Pair(HOST_VERSION_NAME, HOST_VERSION_CODE)

    @Volatile
    private var initSwitchData: InitSwitchData? = null

    fun init(context: Context, config: Config, components: List<String>) {
        this.context = context.applicationContext
        this.config = config
        this.components = components
    }

    /**
     * The switch data is only fetched when the game ships the data link component.
     */
    fun needRequestDataLinkSwitch(): Boolean {
        return components.contains(DATA_LINK_COMPONENT)
    }

    fun setInitSwitchData(data: InitSwitchData) {
        initSwitchData = data
    }

    fun getInitSwitchData(): InitSwitchData? {
        return initSwitchData
    }

    /**
     * The host's event log: each event goes to the log with its params.
     */
    fun sendLog(event: String, params: JSONObject?) {
        ALogger.i(TAG, "[event]$event ${params ?: ""}")
    }
}
