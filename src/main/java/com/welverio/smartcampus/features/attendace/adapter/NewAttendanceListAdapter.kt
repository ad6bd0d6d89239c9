/*
 * Binds attendance messages to two row layouts. Type 0 rows show a gate clock record built from
 * icardTime, createDate, direct and schoolName. Every other type reads the nested content object
 * for title, times, location, temperature and remarks. Those rows also get a click handler that
 * opens a web page for parent users and the attendance clock screen for everyone else.
 */
package com.welverio.smartcampus.features.attendace.adapter

import android.app.Activity
import android.text.Html
import android.text.TextUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.network.response.ClockBean.DataBean.ClockInMsgListBean
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.DateUtils
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.attendance.AttendanceClockActivity
import com.welverio.smartcampus.common.feature.IDENTITY_PARENT
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.web.AgentWebActivity

class NewAttendanceListAdapter() : BaseMultiItemQuickAdapter<ClockInMsgListBean, BaseViewHolder>(ArrayList()) {

    /**
     * Registers the type 0 and type 1 layouts; convert treats any type other than 0 the same way
     * as type 1.
     */
    init {
        addItemType(0, R.layout.newattendance_item)
        addItemType(1, R.layout.newattendance_new_item)
    }

    override fun convert(helper: BaseViewHolder, item: ClockInMsgListBean?) {
        val viewType: Int = helper.itemViewType

        if (viewType == 0) {
            item?.let {
                // Hour and minute of the clock time, appended to the time line for both
                // directions.
                var date1 = DateUtils.getHourAndMin(DateUtils.getStringToDate(it.icardTime))
                helper.setText(R.id.message_time, DateUtils.getTime(DateUtils.getStringToDate(it.createDate)))
                helper.setText(R.id.date_tv, DateUtils.getMothTime(it.icardTime))

                // Only direct values 1 and 2 set the name and time lines; any other value leaves
                // both views untouched.
                when (it.direct) {
                    1 -> {
                        helper.setText(R.id.name_tv, if (TextUtils.isEmpty(it.studentName)) "您已打卡进园" else it.studentName + "已打卡进园")
                        helper.setText(R.id.time_tv, "打卡时间： " + "进园 " + date1)
                    }
                    2 -> {
                        helper.setText(R.id.name_tv, if (TextUtils.isEmpty(it.studentName)) "您已打卡出园" else it.studentName + "已打卡出园")
                        helper.setText(R.id.time_tv, "打卡时间： " + "出园 " + date1)
                    }
                }
                helper.setText(R.id.shcool_name, "学校名称：" + it.schoolName)
            }


        } else {
            item?.let {
                val content = it.content
                // A null content skips the whole row binding, including the click handler.
                content?.let {
                    helper.setText(R.id.message_time, it.stime)
                    helper.setText(R.id.name_tv, it.title)
                    helper.setText(R.id.subTitle, it.subTitle)
                    helper.setText(com.welverio.smartcampus.extensions.R.id.timeTv, "考勤时间:     " + it.time)
                    helper.setText(R.id.schoolName, "考勤地点:     " + it.schoolName)

                    // Default rendering is a dark label followed by the temperature in blue. It is
                    // built from HTML so the two parts keep separate colors.
                    var tempTialg = Html.fromHtml(
                        "<font color='#393939'>考勤体温:</font>" +
                                "<font color='#3BA8E5'>&emsp ${it.temperature}</font>"
                    )
                    // The value turns red when hasHighMember is 1 or the temperature equals that
                    // literal text, replacing the blue version.
                    if (it.hasHighMember == 1 || it.temperature == "未测出体温") {
                        tempTialg = Html.fromHtml(
                            "<font color='#393939'>考勤体温:</font>" +
                                    "<font color='#F96273'>&emsp ${it.temperature}</font>"
                        )
                    }

                    when {
                        // Branch order matters here. Type 2 hides the temperature even when one is
                        // present; otherwise the temperature shows only when it is non-empty.
                        // setGone with false sets the view to GONE.
                        it.type == 2 -> {
                            helper.setGone(R.id.tempTv, false)
                        }
                        !it.temperature.isNullOrEmpty() -> {
                            helper.setVisible(R.id.tempTv, true)
                            helper.setText(R.id.tempTv, tempTialg)
                        }
                        else -> {
                            helper.setGone(R.id.tempTv, false)
                        }
                    }

                    // The remark label and its text are hidden together when remarks are null or
                    // empty, and shown together otherwise.
                    if (it.remarks.isNullOrEmpty()) {
                        helper.setGone(R.id.mark, false)
                        helper.setGone(R.id.markTv, false)
                    } else {
                        helper.setText(R.id.markTv, it.remarks)
                        helper.setVisible(R.id.mark, true)
                        helper.setVisible(R.id.markTv, true)
                    }
                    helper.setOnClickListener(R.id.detailLayout) {
                        if (LoginUser.getCurrentIdentity() == IDENTITY_PARENT) {
                            // mContext must be an Activity in either branch; item.url comes from
                            // the outer item captured by the listener.
                            AgentWebActivity.toPageWithUrl(mContext as Activity, 8, item.url)
                        } else {
                            RouterHelper.startActivity(mContext as Activity, AttendanceClockActivity::class.java, null)
                        }

                    }

                }


            }


        }
    }


}
