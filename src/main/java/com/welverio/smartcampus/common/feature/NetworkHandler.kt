/*
 * Reports connectivity from the context's network info, giving null when none is available.
 */
package com.welverio.smartcampus.common.feature

import android.content.Context
import unnamed.getNetworkInfo

class NetworkHandler(private val context: Context) {
    val connected: Boolean? get() = context.getNetworkInfo()?.isConnected
}
