/*
 * Handles a message notification by reading a type from the launching intent and forwarding to the
 * matching screen. Person-to-person and team types open an IM chat by contact id and then finish.
 * The app type clears unread counts for the contact id, then maps the id through a fixed table to
 * a feature activity or router path, finishing after the launch. An app id with no match stays
 * here and shows an AppMessageFragment built from the intent extras. With any other type, or no
 * extras, only the base setup runs.
 */
package com.welverio.smartcampus.features.message

import android.os.Bundle

import com.wellarel.code.router.RouterHelper
import com.welverio.smartcampus.common.base.old.BaseActivity
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.message.CClassMsgActivity
import com.welverio.smartcampus.common.message.CSystemNotifyActivity
import com.welverio.smartcampus.contacts.im.ImHelper
import com.welverio.smartcampus.features.attendace.FaceAttendanceActivity
import com.welverio.smartcampus.features.attendace.NewAttendanceActivity
import com.welverio.smartcampus.features.message.list.ApplyListMessageActivity
import com.welverio.smartcampus.features.message.list.ClassBulletinMessageActivity
import com.welverio.smartcampus.features.message.list.ClassDynamicMessageActivity
import com.welverio.smartcampus.features.message.list.ClassVoteMessageActivity
import com.welverio.smartcampus.features.message.list.HomeWorkMessageActivity
import com.welverio.smartcampus.features.message.list.SchoolNotificationMessageActivity
import com.welverio.smartcampus.features.temp.TestTempActivity
import com.netease.nim.uikit.util.IMGoActivityUtil

/**
 * 消息界面
 */
class AppMessageActivity : BaseActivity() {

    /**
     * Contact id of an app message, set only for the app type and used as the routing key.
     */
    private var mSystemTag = String.empty()
    private var mContentId: Long = 0
    private var mFracetype: Int = 0
    private var mUserId = String.empty()
    private var mDate = String.empty()
    private var mUserType = String.empty()
    private var mFacecontent = String.empty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null only when the intent has no extras, in which case none of the branches below run.
        val type = intent?.extras?.getInt(IMGoActivityUtil.KEY_TYPE)
        if (type != null && type == IMGoActivityUtil.TYPE_P2P) { //P2P消息
            val id = intent.getStringExtra(IMGoActivityUtil.KEY_CONTACT_ID)
            ImHelper.startP2pSession(this, id)//根据用户Id打开单聊界面
            finish()
        } else if (type != null && type == IMGoActivityUtil.TYPE_TEAM) {//团队(群组)消息
            val id = intent.getStringExtra(IMGoActivityUtil.KEY_CONTACT_ID)
            ImHelper.startGroupSession(this, id)//根据群Id打开群聊界面
            finish()
        } else if (type != null && type == IMGoActivityUtil.TYPE_APP) {
            mSystemTag = intent.getStringExtra(IMGoActivityUtil.KEY_CONTACT_ID)
            // Both unread counts are cleared before routing, so they are reset even for ids that
            // fall through to the fragment.
            ImHelper.clearP2PUnreadCount(mSystemTag)//清除未读信息
            ImHelper.clearSystemUnreadCount(mSystemTag)
            when (mSystemTag) {
                "188000088001" -> goAppActivity(NewAttendanceActivity::class.java)//出勤
                "188000088011" -> goAppActivity(ApplyListMessageActivity::class.java) // 校园应用
                "188000088021" -> goAppActivity(ClassVoteMessageActivity::class.java)//课堂投票
                "188000088031" -> goAppActivity(HomeWorkMessageActivity::class.java)//课程作业
                "188000088041" -> goAppActivity(ClassBulletinMessageActivity::class.java)//班级公告
                "188000088051" -> goAppActivity(SchoolNotificationMessageActivity::class.java)//校园通知
                "188000088061" -> goAppActivity(CSystemNotifyActivity::class.java)//系统通知
                "188000088071" -> goAppActivity(ClassDynamicMessageActivity::class.java)//班级动态/
                "188000088091" -> goAppActivity(FaceAttendanceActivity::class.java)//人脸签到
                "188000088111" -> {
                    // The school bus id uses string router paths and picks the parent or manager
                    // screen by the logged-in user's role.
                    if (LoginUser.isParent()) {//校车
                        RouterHelper.startActivity(this, "wellarel_xcdk_school_bus_message_activity")
                    } else {
                        RouterHelper.startActivity(this, "wellarel_xcdk_manager_school_bus_message_activity")
                    }
                    finish()
                }
                "188000088121" -> goAppActivity(TestTempActivity::class.java)
                "188000088131" -> goAppActivity(CClassMsgActivity::class.java)
                else -> addCompatFragment(AppMessageFragment.create(intent?.extras))
            }
        }
    }

    /**
     * Opens the target through the router and then finishes, so this activity does not stay on the
     * back stack.
     */
    private fun <T> goAppActivity(targetClass: Class<T>) {
        RouterHelper.startActivity(this, targetClass)
        finish()
    }

}
