package com.bytedance.ttgame.tob.common.host.api.config

/**
 * The init switch data the host fetches once per start. cacheTime tells where it came from: -1 not
 * requested, 1 from the network, 2 from the cache, 0 a default instance.
 */
data class InitSwitchData(
    val cacheTime: Int = 0
)
