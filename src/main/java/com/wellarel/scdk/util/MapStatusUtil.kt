/*
 * Forwards lifecycle events, coded 1 to 6, with optional saved state to the single registered map
 * listener.
 */
package com.wellarel.scdk.util

import android.os.Bundle

/**
 * 地图SDK状态 监听
 */
object MapStatusUtil {
    const val onCreate = 1
    const val onResume = 2
    const val onPause = 3
    const val onDestroy = 4
    const val onSaveInstanceState = 5
    const val onRefresh = 6

    var onMapStatusListener: ((activityType: Int,state: Bundle?) -> Unit)? = null
    /**
     * Events are dropped silently while no listener is set.
     */
    fun setOnActivityStatus(activityType: Int,state: Bundle? = null){
        onMapStatusListener?.invoke(activityType,state)
    }
}
