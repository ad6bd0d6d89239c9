/*
 * Shows the signed-in parent's to-do items (arrival and departure confirmations, face updates and
 * join requests) in a list and lets each one be acted on. Loading starts when the observed
 * user-switch value arrives; requestTodo fetches the list through UserViewModel and either fills
 * the adapter or shows the empty layout. Join requests are approved or refused through
 * verifyApply, which can go on to a success dialog or, for a duplicate, to a relation-change sheet
 * that calls modifyApply. After an action succeeds, or when the page is re-entered, refreshData
 * reloads the list for the current user.
 */
package com.welverio.smartcampus.parent

import com.welverio.smartcampus.common.CBaseActivity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.data.ModifyApplyRequest
import com.welverio.smartcampus.common.data.TodoRequest
import com.welverio.smartcampus.common.data.User
import com.welverio.smartcampus.common.data.VerifyApplyInfo
import com.welverio.smartcampus.common.data.VerifyApplyRequest
import com.welverio.smartcampus.common.event.LiveDataBus
import com.welverio.smartcampus.common.feature.FaceRecognizeHelper
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.getDate
import com.welverio.smartcampus.common.gone
import com.welverio.smartcampus.common.showToast
import com.welverio.smartcampus.common.visible
import com.welverio.smartcampus.net.NetworkResponse
import com.welverio.smartcampus.viewmodel.UserViewModel
import com.welverio.smartcampus.web.AgentWebActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarBackground
import com.zackratos.ultimatebarx.ultimatebarx.statusBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.p_activity_todo.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Hilt generates Hilt_PTodoActivity as a subclass of CBaseActivity, and this activity extends it
 * so the view model can be injected.
 */
@AndroidEntryPoint(CBaseActivity::class)
class PTodoActivity : Hilt_PTodoActivity() {

    /**
     * Set just before opening the confirmation web page, so that onResume reloads the list once
     * when the user comes back; it is cleared after that reload.
     */
    private var isNeedRefresh = false
    private val userViewModel: UserViewModel by viewModels()

    private lateinit var todoAdapter: BaseQuickAdapter<TodoRequest.Todo, BaseViewHolder>

    override fun getLayoutId() = R.layout.p_activity_todo

    override fun transparentStatusBar() = false

    /**
     * Reloads only if a confirmation page was opened; plain resumes keep the current list.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedRefresh) {
            refreshData()
            isNeedRefresh = false
        }
    }

    /**
     * Gives a white status bar with dark icons and content laid out below it, since
     * transparentStatusBar returns false.
     */
    override fun setStatusBar() {
        super.setStatusBar()
        statusBar {
            fitWindow = true
            light = true
            background = BarBackground.newInstance().apply {
                color = Color.WHITE
            }
        }
    }

    /**
     * Reloads when the activity is brought back by an intent. The flag is cleared so the following
     * onResume does not request the same list a second time.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        refreshData()
        isNeedRefresh = false
    }

    override fun initView() {
        appbar.findViewById<TextView>(R.id.barContentTv).text = "待办"
        appbar.findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
        // recycler view
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Each row's look and its button behaviour depend only on msgType: 5 and 7 are join
        // requests, 6 is a face update, and every other value is treated as an attendance
        // reminder.
        recyclerView.adapter = object : BaseQuickAdapter<TodoRequest.Todo, BaseViewHolder>(R.layout.p_item_todo) {
            override fun convert(holder: BaseViewHolder, item: TodoRequest.Todo) {
                val isApply = item.msgType == 5 || item.msgType == 7
                val isFace = item.msgType == 6
                val avatar = if (isApply) {
                    R.drawable.p_ic_todo_apply
                } else if (isFace) {
                    R.drawable.p_ic_todo_face
                } else {
                    R.drawable.p_ic_todo_attend
                }
                var applyAid = 0
                // This default title is replaced further down for join requests and face updates,
                // so only types 0, 1 and the other attendance types keep it.
                var title = when (item.msgType) {
                    0 -> "确认到校提醒"
                    1 -> "确认离校提醒"
                    else -> "宝宝出勤"
                }
                var content = item.content
                var more = ""
                // For a join request, content is a JSON object whose title, phone, remark and aid
                // fields are read in that order. If parsing stops partway, the fields read before
                // the failure keep their new values and the rest keep their defaults. For example,
                // if remark is missing, the row shows the title and phone, has no remark text, and
                // keeps aid 0.
                if (isApply) {
                    try {
                        title = "加入申请"
                        val jsonObject = JSONObject(item.content)
                        content = jsonObject.getString("title") + "\n" + "手机号：" + jsonObject.getString("phone")
                        more = jsonObject.getString("remark")
                        applyAid = jsonObject.getInt("aid")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (isFace) {
                    title = "人脸更新提醒"
                }

                // Button label per type: 0 and 3 confirm arrival, 1 and 4 confirm departure, 2
                // confirms both, 6 updates the face, and all other types (including join requests)
                // show the agree label.
                val btnText = when (item.msgType) {
                    0 -> {
                        "去确认到校"
                    }
                    1 -> {
                        "去确认离校"
                    }
                    2 -> {
                        "去确认到离校"
                    }
                    3 -> {
                        "去确认到校"
                    }
                    4 -> {
                        "去确认离校"
                    }
                    6 -> {
                        "去更新"
                    }
                    else -> {
                        "同意"
                    }
                }
                holder.getView<ImageView>(R.id.iconIv).setImageResource(avatar)
                holder.getView<TextView>(R.id.titleTv).text = title
                holder.getView<TextView>(R.id.timeTv).text = item.ctime.getDate()
                holder.getView<TextView>(R.id.contentTv).text = content
                // Each visibility is set in both branches because holders are recycled; a layout
                // shown for a face row would otherwise stay visible on a reused non-face row.
                val face_name_layout = holder.getView<View>(R.id.face_name_layout)
                if (isFace) {
                    holder.getView<TextView>(R.id.face_name).text = item.name
                    face_name_layout.visible()
                } else {
                    face_name_layout.gone()
                }
                val face_time_layout = holder.getView<View>(R.id.face_time_layout)
                if (isFace) {
                    holder.getView<TextView>(R.id.face_time).text = item.time
                    face_time_layout.visible()
                } else {
                    face_time_layout.gone()
                }
                if (isApply) {
                    holder.getView<View>(R.id.moreLine).visible()
                } else {
                    holder.getView<View>(R.id.moreLine).gone()
                }
                if (isApply) {
                    holder.getView<TextView>(R.id.moreTv).text = more
                    holder.getView<TextView>(R.id.moreTv).visible()
                } else {
                    holder.getView<TextView>(R.id.moreTv).gone()
                }
                val agree_button = holder.getView<TextView>(R.id.agree_button)
                agree_button.text = btnText
                // The value is copied into a val so the click lambdas capture this row's aid and
                // not the mutable local.
                val aid = applyAid
                // Join requests are approved, face rows open face capture, and all other rows open
                // the confirmation web page.
                agree_button.setOnClickListener {
                    if (isApply) {
                        toAgree(aid)
                    } else {
                        if (isFace){
                            toFace()
                        }else {
                            toConfirm()
                        }
                    }
                }
                // The refuse button exists only for join requests and opens the reason dialog for
                // this row's aid.
                val cancel_button = holder.getView<TextView>(R.id.cancel_button)
                if (isApply) {
                    cancel_button.visible()
                    cancel_button.setOnClickListener { toCancel(aid) }
                } else {
                    cancel_button.gone()
                }
            }
        }
        todoAdapter = recyclerView.adapter as BaseQuickAdapter<TodoRequest.Todo, BaseViewHolder>
        todoAdapter.setOnItemClickListener { _, _, _ ->
        }
    }

    /**
     * Each user value posted on the switch key, including the current one when observation starts,
     * triggers a fresh to-do request, so switching user reloads the list.
     */
    override fun initData() {
        // observe user switch
        LiveDataBus.get<User>(LiveDataBus.KEY_SWITCH).observe(this, Observer {
            it?.let { requestTodo(it) }
        })
    }

    /**
     * Requires a user to have been posted on the switch key already; otherwise the !! throws.
     */
    private fun refreshData(){
        requestTodo(LiveDataBus.get<User>(LiveDataBus.KEY_SWITCH).value!!)
    }

    /**
     * launchWhenStarted holds the request until the activity is at least started. Any response
     * that is not Success is shown the same way as an empty list, so failures appear as the empty
     * state.
     */
    private fun requestTodo(user: User) {
        lifecycleScope.launchWhenStarted {
            // The request is scoped by the user's role uid, school id and class id.
            userViewModel.getTodoList<List<TodoRequest.Todo>>(this@PTodoActivity, TodoRequest(user.roleUid, user.schoolId, user.classId), true) {
                when (it) {
                    is NetworkResponse.Success -> {
                        if (it.body.data.isNullOrEmpty()) {
                            todoAdapter.setNewData(null)
                            recyclerView.gone()
                            empty_layout.visible()
                        } else {
                            todoAdapter.setNewData(it.body.data)
                            recyclerView.visible()
                            empty_layout.gone()
                        }
                    }
                    else -> {
                        todoAdapter.setNewData(null)
                        recyclerView.gone()
                        empty_layout.visible()
                    }
                }
            }
        }
    }

    /**
     * Type 8 selects the web page where attendance is confirmed; the list is refreshed on return
     * via onResume.
     */
    private fun toConfirm(){
        isNeedRefresh = true
        AgentWebActivity.toPageForType(this, 8)
    }

    private fun toFace(){
        // Starts face capture for the current user's role uid and school, and reloads the list
        // when the helper's completion callback runs.
        val user = LiveDataBus.get<User>(LiveDataBus.KEY_SWITCH).value!!
        FaceRecognizeHelper.addFace(this, user.roleUid.toLong(), 2, user.schoolId.toLong(), false) {
            refreshData()
        }
    }

    /**
     * Type 0 approves the request and sends no reason.
     */
    private fun toAgree(aid: Int) {
        verifyApply(aid, 0, "")
    }

    /**
     * Type 1 refuses; the reason is the text typed in the dialog, or empty if none is entered.
     */
    private fun toCancel(aid: Int) {
        RefuseDialog(this) { text -> verifyApply(aid, 1, text) }.show()
    }

    /**
     * Sends the approve or refuse decision together with the current login identity. A non-Success
     * network response is ignored without any message.
     */
    private fun verifyApply(aid: Int, type: Int, reason: String) {
        lifecycleScope.launchWhenStarted {
            userViewModel.verifyApply<VerifyApplyInfo>(this@PTodoActivity, VerifyApplyRequest(aid, type, reason, LoginUser.getCurrentIdentity())) {
                when (it) {
                    is NetworkResponse.Success -> {
                        when (it.body.responseCode) {
                            // An approval shows the success dialog built from the returned
                            // content; a refusal just reloads the list.
                            200 -> { // success
                                if (type == 0) {
                                    showSuccessDialog(it.body.data?.content, type)
                                } else {
                                    refreshData()
                                }
                            }
                            // This code is treated as a duplicate-relation case. The server
                            // message is shown, and agreeing opens the sheet for entering a
                            // different relation for the same aid.
                            40000130 -> {
                                showDuplicateDialog(aid, it.body.responseMessage)
                            }
                            else -> {
                                showToast(it.body.responseMessage)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Sends a new relation for the application. On an OK body the list is reloaded; otherwise the
     * server message is shown as a toast.
     */
    private fun modifyApply(aid: Int, relation: String) {
        lifecycleScope.launchWhenStarted {
            userViewModel.modifyApply<Any>(this@PTodoActivity, ModifyApplyRequest(aid, relation)) {
                when (it) {
                    is NetworkResponse.Success -> {
                        if (it.body.isOK()) {
                            refreshData()
                        } else {
                            showToast(it.body?.responseMessage)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Callers pass only type 0, so the message starts empty. If content parses, it becomes the
     * JSON title followed by the fixed success text; if parsing fails, the message stays empty.
     * Closing the dialog with its button reloads the list.
     */
    private fun showSuccessDialog(content: String?, type: Int) {
        var message = if (type == 1) "已拒绝" else ""
        try {
            if (content != null) {
                message = JSONObject(content).getString("title") + "，现在ta可以看到宝宝的相关内容了！"
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        SuccessDialog(this, message) { refreshData() }.show()
    }

    private fun showDuplicateDialog(aid: Int, responseMessage: String) {
        DuplicateDialog(this, responseMessage) { showModifyDialog(aid) }.show()
    }

    /**
     * A bottom sheet asks for the new relation. Agreeing sends it only when the field is not
     * empty; an empty field shows a prompt and keeps the sheet open.
     */
    private fun showModifyDialog(aid: Int) {
        val dialog = BottomSheetDialog(this, R.style.DimBackgroundBottomSheetDialog)
        val contentView = layoutInflater.inflate(R.layout.p_dialog_todo_modify_bottom, null, false)
        val input_relation = contentView.findViewById<EditText>(R.id.input_relation)
        val cancel_button = contentView.findViewById<TextView>(R.id.cancel_button)
        val agree_button = contentView.findViewById<TextView>(R.id.agree_button)
        cancel_button.setOnClickListener { dialog.dismiss() }
        agree_button.setOnClickListener {
            if (input_relation.length() > 0) {
                modifyApply(aid, input_relation.text.toString())
                dialog.dismiss()
            } else {
                showToast("请输入新关系")
            }
        }
        dialog.setContentView(contentView)
        // Called after setContentView so the navigation bar styling applies to the sheet's window
        // once it has content.
        setWhiteNavigationBar(dialog)
        dialog.show()
    }

    /**
     * Shows the given text; its only button runs the callback and then dismisses the dialog.
     */
    private class SuccessDialog(context: Context, content: String, private val agreeClick:(()-> Unit)?) : Dialog(context, R.style.Dialog) {
        init {
            setContentView(R.layout.p_dialog_todo_success)
            window!!.findViewById<TextView>(R.id.contentTv).text = content
            window!!.findViewById<TextView>(R.id.agree_button).setOnClickListener {
                agreeClick?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Shows the server's duplicate message. Cancel only dismisses, while agree runs the callback
     * (opening the modify sheet) before dismissing.
     */
    private class DuplicateDialog(context: Context, content: String,private val agreeClick:(()-> Unit)?) : Dialog(context, R.style.Dialog) {
        init {
            setContentView(R.layout.p_dialog_todo_duplicate)
            window!!.findViewById<TextView>(R.id.contentTv).text = content
            window!!.findViewById<TextView>(R.id.cancel_button).setOnClickListener { dismiss() }
            window!!.findViewById<TextView>(R.id.agree_button).setOnClickListener {
                agreeClick?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Collects a refusal reason. Agree passes the typed text, or an empty string if the text is
     * null, to the callback and then dismisses the dialog.
     */
    private class RefuseDialog(context: Context,private val agreeClick:((String)-> Unit)?) : Dialog(context, R.style.Dialog) {
        init {
            setContentView(R.layout.p_dialog_todo_refuse)
            val editText = window!!.findViewById<EditText>(R.id.input_refuse_reason)
            window!!.findViewById<TextView>(R.id.cancel_button).setOnClickListener { dismiss() }
            window!!.findViewById<TextView>(R.id.agree_button).setOnClickListener {
                agreeClick?.invoke(editText.text?.toString()?:"")
                dismiss()
            }
        }
    }
}
