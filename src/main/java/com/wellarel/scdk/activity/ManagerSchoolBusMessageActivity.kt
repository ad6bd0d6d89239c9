/*
 * Shows the school-bus messages returned by the school bus API in a vertical RecyclerView, with
 * one layout per message type. onCreate builds the adapter before requesting data, because the
 * response callback hands the list straight to the adapter. The adapter's convert reads each
 * item's msgType and passes the item to one of two binders. Site and school-location messages
 * share one layout and a button that routes to another screen. Student messages split their
 * content into lines.
 */
package com.wellarel.scdk.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cjt2325.cameralibrary.util.LogUtil
import com.wellarel.code.base.BaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.GetMessageListRsp

import kotlinx.android.synthetic.main.activity_manager_school_bus_message.*

import java.text.SimpleDateFormat
import java.util.Locale

class ManagerSchoolBusMessageActivity : BaseActivity() {

    /**
     * Assigned only in initAdapter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BaseQuickAdapter<GetMessageListRsp, MessageViewHolder>
    /**
     * Parses createTime text in year-month-day hour:minute:second form; text in another form
     * throws, and getMessageTime catches it.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Sent under the key "school_manager_type" to the screen opened from a site message.
     */
    val MAP_TYPE = 1

    // 消息类型
    val MODIFY_SITE_TYPE = 1
    val MODIFY_SCHOOL_LOCATION_TYPE = 2
    val STUDENT_NO_OFF_TYPE = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manager_school_bus_message)
        // Must run before getData, since the data callback calls adapter.setNewData.
        initAdapter()
        getData()
    }

    private fun initAdapter() {
        adapter = object :
            BaseMultiItemQuickAdapter<GetMessageListRsp, MessageViewHolder>(ArrayList()) {
            init {
                // Types 1 and 2 inflate the same layout, so bindModifySiteData sets a title that
                // tells them apart.
                addItemType(MODIFY_SITE_TYPE, R.layout.item_modify_site)
                addItemType(MODIFY_SCHOOL_LOCATION_TYPE, R.layout.item_modify_site)
                addItemType(STUDENT_NO_OFF_TYPE, R.layout.item_student_no_off)
            }

            // A null item gives a null type that matches no branch, so nothing is bound; any
            // unmatched msgType likewise leaves the recycled row's old text.
            override fun convert(helper: MessageViewHolder, item: GetMessageListRsp?) {
                val type = item?.msgType
                when (type) {
                    MODIFY_SITE_TYPE -> {
                        bindModifySiteData(helper, item)
                    }
                    MODIFY_SCHOOL_LOCATION_TYPE -> {
                        bindModifySiteData(helper, item)
                    }
                    STUDENT_NO_OFF_TYPE -> {
                        bindStudentNoOffData(helper, item)
                    }
                }
            }

            override fun createBaseViewHolder(view: View?): MessageViewHolder {
                return MessageViewHolder(view)
            }

            private fun bindModifySiteData(helper: MessageViewHolder?, item: GetMessageListRsp?) {
                helper?.messageTime?.text = getMessageTime(item?.createTime, format)
                helper?.messageTitle?.text =
                    if (item?.msgType == 1) getString(R.string.modify_site) else getString(R.string.modify_school_location)
                helper?.messageContent?.text = item?.msgContent
                // Set on every bind, so a recycled row's listener is replaced rather than stacked.
                helper?.enterApp?.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("school_manager_type", MAP_TYPE)
                    RouterHelper.startActivity(
                        this@ManagerSchoolBusMessageActivity,
                        "school_bus_administractor",
                        bundle
                    )
                }
            }

            private fun bindStudentNoOffData(helper: MessageViewHolder?, item: GetMessageListRsp?) {
                // Splits on CRLF, e.g. "A\r\nB\r\nC" gives student A, teacher B and driver C.
                // Lines past the third are ignored, and missing lines leave those fields empty.
                val contents = item?.msgContent?.split("\r\n")
                var studentName = ""
                var schoolBusTeacher = ""
                var schoolBusDriver = ""
                contents?.forEachIndexed { index, s ->
                    if (index == 0) {
                        studentName = s
                    } else if (index == 1) {
                        schoolBusTeacher = s
                    } else if (index == 2) {
                        schoolBusDriver = s
                    }
                }
                // Writes through BaseViewHolder.setText by view id, not through the
                // MessageViewHolder fields, and uses the fixed student_on_off title.
                helper
                    ?.setText(R.id.message_time, getMessageTime(item?.createTime, format))
                    ?.setText(R.id.message_title, getString(R.string.student_on_off))
                    ?.setText(R.id.message_content, studentName)
                    ?.setText(R.id.school_bus_teacher, schoolBusTeacher)
                    ?.setText(R.id.school_bus_driver, schoolBusDriver)
            }

            // Returns DateUtils' year-month-day text for the parsed time, or "" when time is null,
            // empty or unparseable.
            private fun getMessageTime(time: String?, format: SimpleDateFormat): String {
                if (!TextUtils.isEmpty(time)) {
                    try {
                        val date = format.parse(time)
                        return DateUtils.getYearMouthDay(date.time)
                    } catch (e: Exception) {
                        LogUtil.e("FaceModel", e.message)
                    }
                }
                return ""
            }
        }
        // Rows stack top to bottom, not reversed.
        message_recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        message_recycler_view.adapter = adapter
    }

    private fun getData() {
        // applyLife ties the request to this activity's lifecycle. A null data field leaves the
        // list as it was; otherwise setNewData replaces it. The error callback does nothing.
        GlobalApiHolder.schoolBusApi.getSchoolBusMessage()
            .compose(applyLife())
            .subscribe(
                SimpleSubscriber<ResultModel<List<GetMessageListRsp>>>(this, { response ->
                    val data = response.data
                    data?.let {
                        adapter.setNewData(it)
                    }
                }, {
                    // 错误
                })
            )
    }

    /**
     * Built by createBaseViewHolder so that convert receives this subclass. Each field is null
     * when its id is absent from the inflated layout, which is why the binders use ?. calls.
     */
    inner class MessageViewHolder(itemView: View?) : BaseViewHolder(itemView) {

        val messageTime: TextView? = itemView?.findViewById(R.id.message_time)
        val messageTitle: TextView? = itemView?.findViewById(R.id.message_title)
        val messageContent: TextView? = itemView?.findViewById(R.id.message_content)
        val enterApp: TextView? = itemView?.findViewById(R.id.enter_app)

    }
}
