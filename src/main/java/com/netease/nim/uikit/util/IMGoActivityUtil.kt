/*
 * Routes a tapped IM message to the chat-session screen, choosing the session type and extra
 * values by the message's session id. goActivity compares that id with fixed account ids.
 * Campus-message ids parse a Bean from the push payload, other listed app ids open a plain app
 * session, and any other id opens a team or one-to-one session by session type. Every path ends in
 * toChatSession, which packs the values into a Bundle under the KEY_ constants and starts the
 * screen through RouterHelper.
 */
package com.netease.nim.uikit.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.alibaba.fastjson.JSON
import com.wellarel.code.router.RouterHelper
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

object IMGoActivityUtil {
    const val CLASS_ASSIGNMENTS_TYPE = "188000088031"
    const val CLASS_BULLETIN_TYPE = "188000088041"
    const val CAMPUS_NOTICE_TYPE = "188000088051"
    const val SYSTEM_NOTICE_TYPE = "188000088061"
    const val CLASS_DYNAMIC_TYPE = "188000088071"
    const val OTHER_SCHOOLS_TYPE = "188000088081"
    const val FACE_ATTENDANCE_TYPE = "188000088091"
    const val SMART_SCHOOL_BUS_TYPE = "188000088111"
    const val CLASS_BROADCAST_TYPE = "188000088101"
    const val CLASS_MSG_TYPE = "188000088131"
    const val NOTICE_TEST_TEMP = "188000088121"

    /**
     * 考勤打卡
     */
    const val ATTENDANCE_CLOCK_TYPE = "188000088001"
    /**
     * 申请列表
     */
    const val APPLY_LIST_TYPE = "188000088011"
    /**
     * 投票表决
     */
    const val CLASS_VOTE_TYPE = "188000088021"

    /**
     * Flag kept on the singleton and written through setClearRecord.
     */
    var isClearMsgRecord:Boolean = false

    /**
     * Session type codes written under KEY_TYPE.
     */
    val TYPE_TEAM = 3
    val TYPE_P2P = 2
    val TYPE_APP = 1
    /**
     * Bundle keys that toChatSession writes the routing values under.
     */
    val KEY_TYPE = "msg_type"
    val KEY_CONTACT_ID = "msg_contact_id"
    val KEY_CONTENT = "msg_content"
    val KEY_EXTRA_ID = "msg_extra_id"
    val KEY_DATE = "msg_date"
    val KEY_USER_ID = "msg_user_id"
    val KEY_USER_TYPE = "msg_user_type"
    val KEY_Face_content = "Face_content"
    val KEY_Face_TYPE = "Face_type"

    fun goActivity(context: Context, message: IMMessage) {
        val contactsId = message.sessionId
        // A null session id becomes "0", which matches no constant and falls through to the
        // session-type branch.
        val id = contactsId ?: "0"
        when (id) {
            // These ids need the Bean carried in the push payload, so they go through
            // campusMessage.
            CLASS_VOTE_TYPE, CLASS_ASSIGNMENTS_TYPE, CLASS_BULLETIN_TYPE, CAMPUS_NOTICE_TYPE, CLASS_DYNAMIC_TYPE, OTHER_SCHOOLS_TYPE -> campusMessage(context, id, message)
            //考勤打卡
            ATTENDANCE_CLOCK_TYPE -> toChatSession(context, TYPE_APP, id,null,null,null,null,null)
            //申请列表
            APPLY_LIST_TYPE -> toChatSession(context, TYPE_APP, id)
            SYSTEM_NOTICE_TYPE, FACE_ATTENDANCE_TYPE, SMART_SCHOOL_BUS_TYPE, NOTICE_TEST_TEMP,CLASS_BROADCAST_TYPE,
            CLASS_MSG_TYPE
            -> toChatSession(context, TYPE_APP, id)
            else -> if (message.sessionType == SessionTypeEnum.Team) {
                toTeamSession(context, id)
            } else if (message.sessionType == SessionTypeEnum.P2P) {
                toP2pSession(context, id)
            }
        }

    }

    /**
     * Any failure here, such as a missing payload, bad JSON or a null Bean, is caught, logged and
     * shown in a toast, and no screen opens.
     */
    private fun campusMessage(context: Context, accId: String, message: IMMessage) {
        try {
            val imContent = IMPushManager.getImContent(message)
            val bean = JSON.parseObject(imContent?.content, Bean::class.java)
            // Bean fields go into the bundle this way: cid under KEY_CONTENT, nid under
            // KEY_EXTRA_ID, tcsid under KEY_USER_ID, date under KEY_DATE and type under
            // KEY_USER_TYPE.
            toChatSession(context, TYPE_APP, accId, bean.cid.toString(), bean.nid.toString(), bean.tcsid.toString(), bean.date, bean.type.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("c", "" + e)
            ToastHelper.showToast(context, "errors when parse:" + e)
        }

    }

    /**
     * 跳转聊天页面
     */
    private fun toChatSession(context: Context, type: Int, contactId: String, content: String? =null, nid: String? = null, name: String? =null, date: String? =null, userType: String? =null) {
        // Null extras are still written, so every key is present in the bundle even when its value
        // is absent.
        val bundle = Bundle()
        bundle.putInt(KEY_TYPE, type)
        bundle.putString(KEY_CONTACT_ID, contactId)
        bundle.putString(KEY_CONTENT, content)
        bundle.putString(KEY_EXTRA_ID, nid)
        bundle.putString(KEY_DATE, date)
        bundle.putString(KEY_USER_ID, name)
        bundle.putString(KEY_USER_TYPE, userType)
        // The context must be an Activity; the cast throws otherwise.
        RouterHelper.startActivity(context as Activity, "com.wellarel.smartcampus.CHAT_SESSION", bundle)
    }
    fun toP2pSession(context: Context, contactsId: String) {
        toChatSession(context, TYPE_P2P, contactsId,null,null,null,null,null)
    }

    fun toTeamSession(context: Context, contactsId: String) {
        toChatSession(context, TYPE_TEAM, contactsId,null,null,null,null,null)
    }

    fun setClearRecord(clearRecord:Boolean){
        this.isClearMsgRecord = clearRecord
    }
}
