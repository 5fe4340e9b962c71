/*
 * Handles each connectivity broadcast by computing whether the active network is connected and
 * handing that value to the NetworkChangeManager singleton, which passes it on to its listeners.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Hears connectivity changes and tells NetworkChangeManager whether the network is available now.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    interface INetworkAvailable {
        fun isAvailable(isAvailable: Boolean)
    }

    companion object {

        @JvmStatic
        @Suppress("DEPRECATION")
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            // Gives false when there is no active network or it is not connected; a missing
            // connectivity service already returned false above.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        NetworkChangeManager.getInstance().notifyAvailable(isNetworkAvailable(context))
    }
}
