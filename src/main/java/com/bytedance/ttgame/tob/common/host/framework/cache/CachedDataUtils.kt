package com.bytedance.ttgame.tob.common.host.framework.cache

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * The host's small key-value cache, kept in the app's shared preferences so that it outlives the
 * process. Without a context (CommonCoreData not initialised) nothing is stored or found.
 */
object CachedDataUtils {

    private const val PREFERENCES_NAME = "host_cached_data"

    @JvmStatic
    fun putString(key: String, value: String?) {
        val context = CommonCoreData.getInstance().context ?: return
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String): String? {
        val context = CommonCoreData.getInstance().context ?: return null
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, null)
    }
}
