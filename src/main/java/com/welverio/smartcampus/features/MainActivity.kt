/*
 * Acts as a launcher that never stays on screen: it restores a saved login when none is active,
 * then opens the start-up screen or a message screen chosen by identity and by any IM notification
 * it came from.
 */
package com.welverio.smartcampus.features

import android.content.Intent
import android.os.Bundle
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.SPUtils
import com.welverio.smartcampus.SmartCampusApplication
import com.welverio.smartcampus.common.CBaseActivity
import com.welverio.smartcampus.common.data.UserInfo
import com.welverio.smartcampus.common.feature.IDENTITY_PARENT
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.login.CStartUpActivity
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.model.IMMessage

class MainActivity : CBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        if (!LoginUser.isLogin()) {
            LoginUser.userInfo = SPUtils.getObject<UserInfo>("key_user_info", UserInfo::class.java)
            val face =
                SPUtils.getObject<List<Int>>("key_user_face", object : TypeToken<List<Int>>() {})
            face?.let {
                // Clearing first makes the saved list replace any entries already held rather than
                // add to them; a null read leaves the list as it was.
                LoginUser.schoolProductList.clear()
                LoginUser.schoolProductList.addAll(it)
            }
            // With no saved token, the start-up screen is opened instead.
            val token = SPUtils.getString("key_user_token")
            if (token.isEmpty()) {
                RouterHelper.startActivity(this, CStartUpActivity::class.java)
                finish()
                return
            }
            LoginUser.token = token
        }
        val isFirst = SPUtils.getBoolean("key_app_first_start", true)
        val identity = LoginUser.getCurrentIdentity()
        // A missing first-start flag reads as true, so a fresh install goes to start-up; identity
        // 0 is sent there too.
        if (isFirst || identity == 0) {
            RouterHelper.startActivity(this, CStartUpActivity::class.java)
        } else {
            SmartCampusApplication.instance.initSDK
            val notifyData = intent?.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")
            var chatType: String? = ""
            // Only the first element of a non-empty notification list is read, cast to IMMessage,
            // and its sender account kept; with no notification chatType stays empty.
            if (notifyData != null && notifyData is List<*>) {
                if (notifyData.size > 0) {
                    val message = notifyData[0] as IMMessage
                    chatType = message.fromAccount
                }
            }
            var router = "action_teacher_show_message"
            // Any identity other than IDENTITY_PARENT gets the teacher route. For a parent, a
            // first message from account "188000088141" selects action_parent_show_todo, and any
            // other sender or none selects action_parent_show_message.
            if (identity == IDENTITY_PARENT) {
                router = when (chatType) {
                    "188000088141" -> "action_parent_show_todo"
                    else -> "action_parent_show_message"
                }
            }
            RouterHelper.startActivity(this, Intent(router))
        }

        finish()
    }
}
