/*
 * Reads the JSON in a message's push-payload ext entry as IMContent. It forwards that content to
 * the real-time message refresh or to the class-broadcast store.
 */
package com.netease.nim.uikit.util

import com.wellarel.code.utils.GsonUtil
import com.wellarel.code.utils.LogUtil
import com.wellarel.scdk.util.RealTimeMessageUtil
import com.welverio.smartcampus.common.utils.ClassBroadCastUtil
import com.netease.nimlib.sdk.msg.model.IMMessage

object IMPushManager {
    fun pushSchoolBus(imMessage: IMMessage) {
        val imContent = getImContent(imMessage)
        if (imContent != null) {
            LogUtil.d("SchoolBusMessage", imContent.content)
            val msgType = imMessage.msgType.sendMessageTip
            // For custom-type messages, IMContent's msgType is passed as text, which becomes
            // "null" when it is absent. Other messages are forwarded only when msgType is 5.
            if (msgType.contains("自定义")) {
                RealTimeMessageUtil.setRefreshRealTimeMessage(imContent.content, imContent.msgType.toString())
            } else if (imContent.msgType != null && imContent.msgType == 5) {
                RealTimeMessageUtil.setRefreshRealTimeMessage(imContent.content, "5")
            }
        }
    }

    /**
     * 从推送载荷的ext字段解析消息内容
     */
    fun getImContent(imMessage: IMMessage): IMContent? {
        // A missing ext key gives the text "null", which Gson parses to null, so callers must
        // check the result.
        val json = imMessage.pushPayload["ext"].toString()
        return GsonUtil.gson.fromJson<IMContent>(json, IMContent::class.java)
    }

    fun pushClassBroadcast(imMessage: IMMessage) {
        val imContent = getImContent(imMessage)
        if (imContent != null) {
            val content = imContent.content
            if (content != null) {
                // Only non-null content reaches the broadcast store; otherwise nothing happens.
                ClassBroadCastUtil.setClassBroadCastMessage(content)
            }
        }
    }


}
