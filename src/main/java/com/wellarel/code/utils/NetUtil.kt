package com.wellarel.code.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetUtil {

    private fun activeNetwork(context: Context?): NetworkInfo? {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo
    }

    /**
     * False when there is no context or no connected network.
     */
    fun checkNetWorkStatus(context: Context?): Boolean = activeNetwork(context)?.isConnected == true

    /**
     * 0 for no connection, 1 for mobile data (and any other transport), 2 for Wi-Fi.
     */
    fun getCurrentNetType(context: Context): Int {
        val info = activeNetwork(context)
        return when {
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 2
            else -> 1
        }
    }
}
