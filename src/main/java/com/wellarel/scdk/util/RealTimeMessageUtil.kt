package com.wellarel.scdk.util

import android.text.TextUtils

object RealTimeMessageUtil {
    private var refreshRealTimeMessageListener: ((realTimeMessageContent: String,isMessageFile: String) -> Unit)? = null

    /** The screen that shows live bus data sets itself here; null when it closes. */
    fun setRefreshRealTimeMessageListener(listener: ((realTimeMessageContent: String, isMessageFile: String) -> Unit)?) {
        refreshRealTimeMessageListener = listener
    }
    fun setRefreshRealTimeMessage(messageContent: String?,type: String){
        // Null or empty content is dropped, so the listener never receives an empty message.
        if (TextUtils.isEmpty(messageContent)){
            return
        }
        refreshRealTimeMessageListener?.invoke(messageContent!!,type)
    }
}
