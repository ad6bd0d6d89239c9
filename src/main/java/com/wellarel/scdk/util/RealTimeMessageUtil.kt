package com.wellarel.scdk.util

import android.text.TextUtils

object RealTimeMessageUtil {
    var refreshRealTimeMessageListener: ((realTimeMessageContent: String,isMessageFile: String) -> Unit)? = null
    fun setRefreshRealTimeMessage(messageContent: String?,type: String){
        // Null or empty content is dropped, so the listener never receives an empty message.
        if (TextUtils.isEmpty(messageContent)){
            return
        }
        refreshRealTimeMessageListener?.invoke(messageContent!!,type)
    }
}
