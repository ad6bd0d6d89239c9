/*
 * Binds each day's attendance card in the clock-in list, reading the selected date, today's date
 * and time and the role selection from the owning AttendanceClockFragment. The fragment also
 * supplies the view holder type and handles the two actions wired here: enlarging a proof image
 * and reporting a card. Each bind sets the visibility of the views it handles on both the new-card
 * and the normal-card path. This matters because BaseQuickAdapter reuses holders, and a view left
 * as an earlier row had it would show stale content.
 */
package com.welverio.smartcampus.apps.attendance

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import java.time.format.DateTimeFormatter
import unnamed.gone
import unnamed.invisible
import unnamed.loadImage
import unnamed.visible

@SuppressLint("SetTextI18n")
class AttendanceClockItemAdapter(
    private val fragment: AttendanceClockFragment,
    layoutResId: Int
) :
    BaseQuickAdapter<GetCalenderCardRsp.DayCardItem, AttendanceClockFragment.ViewHolder>(layoutResId) {
    /**
     * Holders are built as fragment.ViewHolder, an inner class, so they need the fragment instance
     * instead of the adapter's default construction.
     */
    override fun createBaseViewHolder(view: View) = fragment.ViewHolder(view)

    override fun convert(viewHolder: AttendanceClockFragment.ViewHolder, item: GetCalenderCardRsp.DayCardItem) {
        // Nothing is bound while the fragment has no current role selection, so a reused holder
        // keeps whatever the previous row drew until it is bound again.
        fragment.currentChooseRoles?.let { roles ->
            viewHolder.timeTv.text = item.cdate
            viewHolder.titleTv.text = item.title
            // Cards flagged newAdd show only the time, the title and, for group 0, possibly a
            // state label. The explanation, temperature, report and image views are all hidden for
            // them.
            if (item.newAdd) {
                //新增状态的卡片
                viewHolder.explainStateIv.invisible()
                viewHolder.explainTv.invisible()
                viewHolder.tempStateIv.invisible()
                viewHolder.tempTv.invisible()
                viewHolder.reportBtn.invisible()
                viewHolder.cv.invisible()
                //需要与当前时间进行比较，决定是否显示状态
                val format = DateTimeFormatter.ofPattern("HH:mm")
                // The current time is reduced to hours and minutes, e.g. 14:05, and passed with
                // item.cdate to fragment.compareTime.
                val currentTimeStr = fragment.todayTime.format(format)
                if (item.attendanceGroup == 0) {
                    // For attendance group 0, the label is shown in error style on any date before
                    // today, or on today when fragment.compareTime(currentTime, cdate, true)
                    // returns true. Later dates, and the false case, clear the label and hide it.
                    // The !! requires selectedDate to be set before the list is bound.
                    if (fragment.selectedDate!!.isBefore(fragment.today) ||
                        (fragment.selectedDate!!.isEqual(fragment.today) && fragment.compareTime(
                            currentTimeStr,
                            item.cdate,
                            true
                        ))
                    ) {
                        //之前的日期，或今天且满足时间比较时显示状态文字
                        viewHolder.stateTv.visible()
                        viewHolder.stateTv.text = item.label
                        viewHolder.stateTv.setTextColorRes(R.color.color_calendar_checked)
                        viewHolder.stateTv.setBackgroundResource(R.drawable.shape_calendar_state_err)
                    } else {
                        //其他情况隐藏
                        viewHolder.stateTv.invisible()
                        // The text is cleared as well as hidden, so the label of a reused holder
                        // does not linger.
                        viewHolder.stateTv.text = ""
                    }

                } else {
                    //非补录卡卡片隐藏状态tv
                    viewHolder.stateTv.invisible()
                    viewHolder.stateTv.text = ""
                }
                viewHolder.reportStateTv.invisible()
            } else {
                //普通状态的卡片
                viewHolder.stateTv.text = item.label
                if (item.attendanceGroup == 1) {
                    //补录卡不展示stateTv
                    viewHolder.stateTv.invisible()
                } else {
                    //根据label 显示颜色
                    when (item.label) {
                        "迟到", "缺卡", "早退" -> {
                            // The three labels in this branch share the error color and
                            // background, while the normal label below gets the normal style. Any
                            // other label is emptied, stripped of its background, reset to black
                            // and hidden, so no earlier styling carries over.
                            viewHolder.stateTv.visible()
                            viewHolder.stateTv.setTextColorRes(R.color.color_calendar_checked)
                            viewHolder.stateTv.setBackgroundResource(R.drawable.shape_calendar_state_err)
                        }
                        "正常" -> {
                            viewHolder.stateTv.visible()
                            viewHolder.stateTv.setTextColorRes(R.color.color_calendar_state_normal)
                            viewHolder.stateTv.setBackgroundResource(R.drawable.shape_calendar_state_normal)
                        }
                        else -> {
                            viewHolder.stateTv.text = ""
                            viewHolder.stateTv.background = null
                            viewHolder.stateTv.setTextColorRes(R.color.color_black)
                            viewHolder.stateTv.invisible()
                        }
                    }
                }

                //展示说明图标和说明文字
                viewHolder.explainStateIv.visible()
                viewHolder.explainTv.visible()
                viewHolder.explainTv.text = item.content
                // Only io == 1 cards can show a temperature, and only when they are node cards
                // that are not the node center and have temperStatus 0. A non-zero temperStatus
                // turns the explanation red and uses the error icon. Node-center cards, non-node
                // cards and other io values hide both temperature views.
                when (item.io) {
                    1 -> {
                        if (item.node) {
                            if (item.nodeCenter) {
                                //该卡片处于节点中心时隐藏体温图标和体温tv
                                viewHolder.tempStateIv.invisible()
                                viewHolder.tempTv.invisible()
                                viewHolder.explainTv.setTextColor(viewHolder.explainTv.resources.getColor(R.color.color_calendar_6))
                                viewHolder.explainStateIv.setImageResource(R.drawable.ic_calendar_card_state)

                            } else {
                                //非节点中心时根据测温状态显示
                                if (item.temperStatus != 0) {
                                    //测温异常时色值展示红色
                                    viewHolder.tempStateIv.invisible()
                                    viewHolder.tempTv.invisible()
                                    viewHolder.explainTv.setTextColor(viewHolder.explainTv.resources.getColor(R.color.color_calendar_state_err))
                                    viewHolder.explainStateIv.setImageResource(R.drawable.ic_calendar_card_state_err)
                                } else {
                                    //测温正常时展示体温tv,和标签（只有体温数据就显示没有就隐藏）
                                    viewHolder.explainTv.setTextColor(viewHolder.explainTv.resources.getColor(R.color.color_calendar_6))
                                    viewHolder.explainStateIv.setImageResource(R.drawable.ic_calendar_card_state)
                                    // A missing temperature uses gone rather than invisible, which
                                    // collapses the space these views would take; the other hiding
                                    // paths keep that space.
                                    if (item.temperature == null) {
                                        //没有体温数据时隐藏
                                        viewHolder.tempStateIv.gone()
                                        viewHolder.tempTv.gone()
                                    } else {
                                        //有体温数据时展示
                                        viewHolder.tempStateIv.visible()
                                        viewHolder.tempTv.visible()
                                        viewHolder.tempStateIv.setImageResource(R.drawable.ic_calendar_card_state)
                                        // Example: temperType 1 with temperature 36.5 gives
                                        // "人工测量，体温36.5°C", while any other temperType gives
                                        // "体温36.5°C".
                                        viewHolder.tempTv.text =
                                            "${if (item.temperType == 1) "人工测量，" else ""}体温${item.temperature}°C"
                                    }
                                }
                            }
                        } else {
                            //不是节点卡，隐藏体温标签和体温tv，显示说明
                            viewHolder.tempStateIv.invisible()
                            viewHolder.tempTv.invisible()
                            viewHolder.explainTv.setTextColor(viewHolder.explainTv.resources.getColor(R.color.my_face_group_title))
                            viewHolder.explainStateIv.setImageResource(R.drawable.ic_calendar_card_state)

                        }
                    }
                    else -> {
                        //隐藏体温标签和体温tv，显示说明
                        viewHolder.tempStateIv.invisible()
                        viewHolder.tempTv.invisible()
                        viewHolder.explainTv.setTextColor(viewHolder.explainTv.resources.getColor(R.color.my_face_group_title))
                        viewHolder.explainStateIv.setImageResource(R.drawable.ic_calendar_card_state)

                    }
                }

                //展示证明图片
                when {
                    // isNullOrEmpty covers both a null and an empty URL, so loadImage only runs
                    // with a non-empty URL. If the holder's imgIv is null, the card frame is shown
                    // without an image being loaded or a click handler being attached.
                    item.imgUrl.isNullOrEmpty() -> {
                        //隐藏
                        viewHolder.cv.invisible()
                    }
                    else -> {
                        //展示加载图和图片
                        viewHolder.cv.visible()
                        viewHolder.imgIv?.let {
                            it.loadImage(item.imgUrl, R.drawable.attendance_loading)
                            // The listener hands the image view itself, together with the URL, to
                            // the fragment.
                            it.setOnClickListener { _ ->
                                fragment.popImgClone(it, item.imgUrl)
                            }
                        }
                    }
                }

                //设备补录上报
                if (item.isFaceDevice) {
                    // Report controls apply only to face-device cards. A value of 0 keeps both
                    // views hidden but attaches fragment.reportCard to the button. Values 1 to 3
                    // show fixed status text with the button hidden, and any other value hides
                    // both views.
                    when (item.errorReported) {
                        0 -> {
                            //隐藏上报按钮和上报状态，设置上报点击事件
                            viewHolder.reportStateTv.invisible()
                            viewHolder.reportBtn.invisible()
                            // The listener captures this row's item, so the button reports the
                            // card it was last bound to.
                            viewHolder.reportBtn.setOnClickListener { fragment.reportCard(item) }
                        }
                        1 -> {
                            //已经上报，等待审核，隐藏上报按钮展示上报状态
                            viewHolder.reportStateTv.visible()
                            viewHolder.reportStateTv.text = "上报成功，等待审核"
                            viewHolder.reportStateTv.setTextColorRes(R.color.color_calendar_6)
                            viewHolder.reportBtn.invisible()
                        }
                        2 -> {
                            //审核通过
                            viewHolder.reportStateTv.visible()
                            viewHolder.reportStateTv.text = "审核通过"
                            viewHolder.reportStateTv.setTextColorRes(R.color.color_calendar_state_normal)
                            viewHolder.reportBtn.invisible()
                        }
                        3 -> {
                            //已忽略
                            viewHolder.reportStateTv.visible()
                            viewHolder.reportStateTv.text = "已忽略"
                            viewHolder.reportStateTv.setTextColorRes(R.color.color_calendar_6)
                            viewHolder.reportBtn.invisible()
                        }
                        else -> {
                            //隐藏状态，隐藏按钮
                            viewHolder.reportStateTv.invisible()
                            viewHolder.reportBtn.invisible()
                        }
                    }
                } else {
                    //非设备补录
                    viewHolder.reportBtn.invisible()
                    viewHolder.reportStateTv.invisible()
                }
            }
        }
    }
}
