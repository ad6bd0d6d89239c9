/*
 * Binds clock-in records to list rows: each row shows its 1-based index, a photo with a loading
 * placeholder, the time, an entry/exit label for type 1 or 2, and a state badge. The badge is
 * hidden when state is empty, green for "正常" and red otherwise. A "缺卡" state also shows checkTime.
 * reportBtn forwards clicks to reportStatusListener.
 */
package com.welverio.smartcampus.extensions.attendance

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.feature.attendance.response.ClockData
import com.welverio.smartcampus.extensions.R
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

class AttendanceAdapter : BaseQuickAdapter<ClockData, BaseViewHolder>(R.layout.item_clock_record) {

    var reportStatusListener: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: ClockData) = with(helper) {

        val index = adapterPosition
        setText(R.id.indexTv, "${index + 1}")
        // The divider is hidden only on the last row, e.g. with 3 records the row at index 2 has
        // none.
        loadImage(R.id.clockPictureIv, item.image, R.drawable.attendance_loading)
                .setText(R.id.clockTimeDescTv, item.time)
                .setText(R.id.clockTypeTv, if (item.type == 1) "进园" else if (item.type == 2) "出园" else "")
                .setText(R.id.clockStatusTv, item.state)
                .addOnClickListener(R.id.clockPictureIv)
                .setVisible(R.id.line, index != mData.size - 1)

        //处理考勤状态
        val clockStatusTv = helper.itemView.findViewById<TextView>(R.id.clockStatusTv)
        clockStatusTv.text = item.state
        // mutate() keeps the color change on this row's background instead of a drawable state
        // shared with other rows.
        val clockStatusTvBg = clockStatusTv.background.mutate() as GradientDrawable

        if (TextUtils.isEmpty(item.state)) {
            clockStatusTv.gone()
        } else {
            clockStatusTv.visible()
            clockStatusTvBg.setColor(helper.itemView.resources.getColor(
                    if ("正常" == item.state) R.color.green_3c else R.color.main_red
            ))
        }

        //处理异常
        val exceptionTipTv = helper.itemView.findViewById<TextView>(R.id.tv_exception_tip)
        if (item.state == "缺卡") {
            exceptionTipTv.visibility = View.VISIBLE
            exceptionTipTv.text = item.checkTime
        } else {
            exceptionTipTv.visibility = View.GONE
        }


        // Both report views are hidden on every bind, so recycled rows never keep them visible.
        helper.setVisible(R.id.reportTv, false)
        helper.setVisible(R.id.reportBtn, false)
        //处理备案
        helper.itemView.findViewById<TextView>(R.id.reportBtn).setOnClickListener {
            reportStatusListener?.invoke()
        }
    }
}
