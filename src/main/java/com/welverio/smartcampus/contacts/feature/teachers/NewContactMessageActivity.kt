/*
 * Screen for composing a face-enrollment notification and sending it to a chosen set of contacts.
 * goHere packs the notify type, the picker activity's class name, optional ids and names, and
 * extra picker arguments into the intent. onCreate reads these into selectedIds, names and type,
 * prefills the message, and wires the picker button and the title-bar send action. The picker
 * result replaces selectedIds and names, and sending reads selectedIds, so the selection is state
 * shared between startup, picking and sending.
 */
package com.welverio.smartcampus.contacts.feature.teachers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.wellarel.code.base.BaseActivity
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.ui.TitleBar
import com.wellarel.code.utils.LogUtil
import com.wellarel.code.utils.ToastUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.NotifyAddFaceRequest
import com.welverio.smartcampus.common.utils.FaceUtil

/**
 * 发送消息给老师或者家长
 * 这个页面需要统计通知人的总数
 *
 */
class NewContactMessageActivity : BaseActivity() {
    /**
     * Used as the log tag when sending fails.
     */
    val TAG = "NewContactMessageActivity"

    /**
     * 通知类型
     */
    var type = "1"

    /**
     * 已选联系人的名字和id
     */
    var names = arrayListOf<String>()
    /**
     * Sent as userIds; nothing here checks that it lines up with names by index.
     */
    var selectedIds= arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_contact_message)

        val activityName = intent.getStringExtra(ARG_DATA_SOURCE_ACTIVITY_NAME)
        if (intent.hasExtra(ARG_TARGET_IDS)) {
            // Replaces the empty default only when the extra exists, so a missing extra leaves an
            // empty list and sending does nothing.
            selectedIds = intent.getStringArrayListExtra(ARG_TARGET_IDS)
            intent.removeExtra(ARG_TARGET_IDS)//避免弄一堆乱七八糟的东西在intent里
        }
        if (intent.hasExtra(ARG_TARGET_NAMES)) {
            names = intent.getStringArrayListExtra(ARG_TARGET_NAMES)
            intent.removeExtra(ARG_TARGET_NAMES)//避免弄一堆乱七八糟的东西在intent里
            findViewById<TextView>(R.id.tv_names).apply {
                text = namesToString()
            }
            // At startup the count is always shown as "N人", unlike the picker callback, which
            // drops the suffix for one or two names.
            if (names.size > 0) {
                findViewById<TextView>(R.id.tv_count).apply { text="${names.size}人" }
            } else {
                findViewById<TextView>(R.id.tv_count).apply { text="" }
            }
        }
        // This local shadows the field, which is why the field is written and read through
        // this.type.
        val type = intent.getStringExtra(ARG_NOTIFY_USER_TYPE)
        if (type != null) {
            this.type = type
        }
        // With type "3" recipients can come only from the ids passed in at launch.
        if (this.type == "3") {
            findViewById<ConstraintLayout>(R.id.btn_choose_contact).apply {
                visibility = View.GONE
            }
        }
        findViewById<ConstraintLayout>(R.id.btn_choose_contact).setOnClickListener {
            val bundle = Bundle()
            if (this@NewContactMessageActivity.type == "2") {
                bundle.putString(STUDENT_MESSAGE, this@NewContactMessageActivity.type)
            }
            // Copies the launch extras, meaning the notify type, the picker class name and
            // anything from bundleForSourceActivity, so the picker sees its own arguments again.
            bundle.putAll(intent.extras)
            // The launch ids were removed from the intent above, so the current selection is
            // passed here instead.
            bundle.putStringArrayList(ARG_TARGET_IDS, selectedIds)
            // activityName is the class name stored by goHere, and the callback only updates
            // fields whose response keys are present.
            RouterHelper.startActivityForResult(this@NewContactMessageActivity, Class.forName(activityName), { result, _ ->
                if (result.hasExtra(RESPONSE_DATA_IDS)) {
                    selectedIds = result.getStringArrayListExtra(RESPONSE_DATA_IDS)
                }
                if (result.hasExtra(RESPONSE_DATA_NAMES)) {
                    names = result.getStringArrayListExtra(RESPONSE_DATA_NAMES)
                    findViewById<TextView>(R.id.tv_names).apply {
                        text = namesToString()
                    }
                    if (names.size > 0) {
                        // For example, 3 names show "3人", 2 names show "2", and an empty list
                        // clears the text.
                        if (names.size > 2) {
                            findViewById<TextView>(R.id.tv_count).apply { text="${names.size}人" }
                        } else {
                            findViewById<TextView>(R.id.tv_count).apply { text=names.size.toString() }
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_count).apply { text="" }
                    }
                }
            }, bundle)
        }
        // An empty teacherName falls back to the logged-in user's name.
        val userNameToContactsFor =
            if (!TextUtils.isEmpty(FaceUtil.teacherName)) FaceUtil.teacherName else LoginUser.userInfo?.userName
        val messageToSend = if (this.type == "2") {
            "${userNameToContactsFor}通知你录入孩子的人脸照片，点击详情进入'宝宝出勤'录入人脸，考勤打卡更方便。"
        } else {
            "${userNameToContactsFor}通知你录入人脸照片，点击详情进入'宝宝出勤'录入人脸，考勤打卡更方便。"
        }
        findViewById<EditText>(R.id.et_notify_msg).apply {
            setText(messageToSend)
        }
        findViewById<EditText>(R.id.et_notify_msg).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TitleBar>(R.id.titleBar).rightTextClickListener(View.OnClickListener {
            // With no selected ids the click is ignored without any message.
            if (selectedIds.isNotEmpty()) {
                val msg =    findViewById<EditText>(R.id.et_notify_msg).text.toString()
                // The trimmed check rejects whitespace-only text such as "   ".
                if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim())) {
                    GlobalApiHolder.faceApi.sendMsg(
                        NotifyAddFaceRequest(
                            notifyMsg = msg, receiverType = this@NewContactMessageActivity.type, schoolId = LoginUser.getSchoolId(), userIds = selectedIds
                        )
                    ).compose(applyLife())
                        .subscribe(SimpleSubscriber(this@NewContactMessageActivity, onNext = { model ->
                            //发送成功了
                            if (model.responseCode == 200) {
                                // The toast needs responseCode 200, but the screen closes on any
                                // successful response.
                                showToast("发送成功")
                            }
                            onBackPressed()
                        }, onError = { e ->
                            showToast("发送失败")
                            LogUtil.d(TAG, e.message)
                        }))
                } else {
                    ToastUtils.showToast("请输入消息内容")
                    // Clears whitespace-only input so the field is empty again.
                    findViewById<EditText>(R.id.et_notify_msg).setText("")
                }
            }

        })

    }

    /**
     * Joins names with " ,": ["A","B","C"] gives "A ,B ,C", one name gives just that name, and an
     * empty list gives "".
     */
    internal fun namesToString(): String {
        val sb = StringBuilder()
        for (i in 0 until names.size) {
            val item = names[i]
            sb.append(item)
            if (i < names.size - 1) {
                sb.append(" ,")//多个名字用逗号隔开
            }
        }
        return sb.toString()
    }

    companion object {
        /**
         * 发送消息的通知类型
         */
        const val ARG_NOTIFY_USER_TYPE = "arg_notify_user_type"
        /**
         * 提供联系人数据的activity类名
         */
        const val ARG_DATA_SOURCE_ACTIVITY_NAME = "arg_data_source_activity_name"

        /**
         * 目标人的id
         */
        const val ARG_TARGET_IDS: String = "arg_target_ids"
        /**
         * 目标人的名字
         */
        const val ARG_TARGET_NAMES: String = "arg_target_names"
        /**
         * Keys the picker must put in its result intent for the selection to change.
         */
        const val RESPONSE_DATA_IDS: String = "response_data_ids"
        const val RESPONSE_DATA_NAMES: String = "response_data_names"
        /**
         * Set only when type is "2".
         */
        const val STUDENT_MESSAGE: String = "student_message"

        fun goHere(
            context: Context,
            type: String,
            dataSourceActivityClazz: Class<*>,
            targetIds: ArrayList<String>?,
            targetNames: ArrayList<String>?,
            bundleForSourceActivity: Bundle? = null
        ) {
            val bundle = Bundle()
            bundle.putString(ARG_NOTIFY_USER_TYPE, type)
            bundle.putString(ARG_DATA_SOURCE_ACTIVITY_NAME, dataSourceActivityClazz.name)
            // Added before the target lists, so non-null targetIds and targetNames override
            // same-named keys in the extra bundle.
            if (bundleForSourceActivity != null) {
                bundle.putAll(bundleForSourceActivity)
            }
            if (targetIds != null) {
                bundle.putStringArrayList(ARG_TARGET_IDS, targetIds)
            }
            if (targetNames != null) {
                bundle.putStringArrayList(ARG_TARGET_NAMES, targetNames)
            }
            val intent = Intent(context, NewContactMessageActivity::class.java)
            intent.putExtras(bundle)
            // Started without a result; this screen closes itself after a send.
            context.startActivity(intent)
        }
    }

}
