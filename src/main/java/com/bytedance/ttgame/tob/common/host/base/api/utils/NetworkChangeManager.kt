/*
 * Keeps one lazily created manager that holds the network listeners and at most one shared
 * connectivity receiver. register and unRegisterNetworkChangeReceiver are synchronized on the
 * instance, so they can change the list and the receiver reference together. notifyAvailable takes
 * no lock: it walks the copy-on-write list and passes the same availability value to every
 * listener that was present when the walk began.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the listeners waiting for the network. One NetworkChangeReceiver is registered while any
 * listener waits and unregistered when the last one leaves.
 */
class NetworkChangeManager private constructor() {

    companion object {
        private val singleton: NetworkChangeManager by lazy { NetworkChangeManager() }

        @JvmStatic
        fun getInstance(): NetworkChangeManager = singleton
    }

    /**
     * Copy-on-write lets notifyAvailable iterate while register or unregister change the list; the
     * loop reads a snapshot and never throws a concurrent-modification error.
     */
    private val listeners = CopyOnWriteArrayList<NetworkChangeReceiver.INetworkAvailable>()

    private var receiver: NetworkChangeReceiver? = null

    @Suppress("DEPRECATION")
    @Synchronized
    fun register(context: Context, listener: NetworkChangeReceiver.INetworkAvailable) {
        // addIfAbsent stops the same listener from being held twice, so one remove is enough to
        // drop it.
        listeners.addIfAbsent(listener)
        if (receiver == null) {
            val networkChangeReceiver = NetworkChangeReceiver()
            // Registered on the application context, so no activity is held by the receiver.
            context.applicationContext.registerReceiver(
                networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
            receiver = networkChangeReceiver
        }
    }

    @Synchronized
    fun unRegisterNetworkChangeReceiver(context: Context, listener: NetworkChangeReceiver.INetworkAvailable) {
        listeners.remove(listener)
        val networkChangeReceiver = receiver
        // This is also reached when the listener was never added; the receiver is still dropped if
        // the list is empty.
        if (listeners.isEmpty() && networkChangeReceiver != null) {
            // Cleared before unregistering, so the next register creates and registers a new
            // receiver.
            receiver = null
            context.applicationContext.unregisterReceiver(networkChangeReceiver)
        }
    }

    internal fun notifyAvailable(isAvailable: Boolean) {
        for (listener in listeners) {
            listener.isAvailable(isAvailable)
        }
    }
}
