package com.welverio.smartcampus.apps.attendance

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.net.api.response.GetCalenderCardRsp
import unnamed.gone
import unnamed.invisible
import unnamed.loadImage
import unnamed.visible

/**
 * 当天打卡记录列表（时间轴）。
 * Each row shows the punch time, title, state label, how it was recorded (face or card, in or
 * out), the temperature, the captured photo, and for face-device punches the error report:
 * a teacher can report a wrong record once (errorReported -1), after which the report state shows.
 */
class ClockRecordAdapter(
    private val fragment: AttendanceClockFragment,
    layoutResId: Int
) : BaseQuickAdapter<GetCalenderCardRsp.DayCardItem, AttendanceClockFragment.ViewHolder>(layoutResId) {

    /** ViewHolder is an inner class of the fragment, so it is created through the fragment. */
    override fun createBaseViewHolder(view: View): AttendanceClockFragment.ViewHolder =
        fragment.ViewHolder(view)

    override fun convert(helper: AttendanceClockFragment.ViewHolder, item: GetCalenderCardRsp.DayCardItem) {
        val leaving = item.io == 2
        //时间轴：最后一条不画连线
        helper.line.visibility = if (data.lastOrNull() === item) View.INVISIBLE else View.VISIBLE
        helper.timeTv.text = item.cdate ?: item.ctime ?: ""
        helper.titleTv.text = item.title ?: if (leaving) "离校打卡" else "进校打卡"

        //状态标签
        val label = item.label
        if (label.isNullOrEmpty() || item.attendanceGroup == 1) {
            helper.stateTv.invisible()
        } else {
            helper.stateTv.visible()
            helper.stateTv.text = label
            helper.stateTv.setTextColor(if (label == "正常") COLOR_NORMAL else COLOR_ERROR)
        }

        //打卡方式说明
        helper.explainStateIv.visible()
        helper.explainTv.text = item.content ?: when {
            item.isFaceDevice() -> if (leaving) "人脸识别离校" else "人脸识别进校"
            else -> if (leaving) "刷卡离校" else "刷卡进校"
        }

        //体温
        val temperature = item.temperature
        if (item.isHasTemp() && temperature != null) {
            helper.tempStateIv.visible()
            helper.tempTv.visible()
            helper.tempTv.text = "${if (item.temperType == 1) "人工测量，" else ""}体温${temperature}°C"
            helper.tempTv.setTextColor(if (item.temperStatus != 0) COLOR_ERROR else COLOR_TEXT)
        } else {
            helper.tempStateIv.gone()
            helper.tempTv.gone()
        }

        //抓拍图片
        val imgUrl = item.imgUrl
        if (imgUrl.isNullOrEmpty()) {
            helper.cv.gone()
            helper.noImgTipTv.visible()
        } else {
            helper.cv.visible()
            helper.noImgTipTv.gone()
            helper.imgIv.loadImage(imgUrl)
            helper.imgIv.setOnClickListener {
                fragment.activity?.let { activity ->
                    MediaPreviewActivity.goHere(activity, listOf(imgUrl))
                }
            }
        }

        //人脸设备的记录可以上报异常
        if (!item.isFaceDevice()) {
            helper.reportBtn.gone()
            helper.reportStateTv.gone()
        } else if (item.errorReported == null || item.errorReported == -1) {
            helper.reportStateTv.gone()
            helper.reportBtn.visible()
            helper.reportBtn.setOnClickListener {
                val context = fragment.context ?: return@setOnClickListener
                CalendarDialog(context, null) {
                    fragment.setClockRecord(item.infoid, fragment.currentChooseRoles?.job)
                }.show()
            }
        } else {
            helper.reportBtn.gone()
            helper.reportStateTv.visible()
            helper.reportStateTv.text = item.reportState?.takeIf { it.isNotEmpty() } ?: "已上报，等待核实"
        }
    }

    companion object {
        private val COLOR_NORMAL = Color.parseColor("#00A19C")
        private val COLOR_ERROR = Color.parseColor("#FF4157")
        private val COLOR_TEXT = Color.parseColor("#333333")
    }
}
