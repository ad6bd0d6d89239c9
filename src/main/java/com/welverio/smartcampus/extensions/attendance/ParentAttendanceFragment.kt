/*
 * Shows a refreshable list of parent clock-in records for the current day. onRefreshData requests
 * the records for today's date and an id read from the hosting activity's intent, then replaces
 * the adapter's data with the response. The adapter's convert fills each row's cached
 * ParentViewHolder views and opens the record's picture in a gallery when the picture card is
 * tapped.
 */
package com.welverio.smartcampus.extensions.attendance

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.BaseListFragment
import com.wellarel.code.ui.TitleBar
import com.welverio.smartcampus.common.base.BaseSubscriberForUI
import com.welverio.smartcampus.common.net.api.GetClockRecordsRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.ParentClockRecorders
import com.welverio.smartcampus.common.utils.Navigator
import com.welverio.smartcampus.extensions.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.loadAvatar

class ParentAttendanceFragment : BaseListFragment<ParentClockRecorders, ParentAttendanceFragment.ParentViewHolder>() {
    /**
     * Formats today's date as the request's date field in onRefreshData.
     */
    private val dataFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    override fun onCreateAdapter()= object : BaseQuickAdapter<ParentClockRecorders, ParentViewHolder>(R.layout.list_item_parent_clock_records){
        override fun convert(viewHolder: ParentViewHolder, item: ParentClockRecorders) {

            // Hides the connecting line on the last row so the timeline ends at the final record.
            viewHolder.timeLine.visibility = if (viewHolder.adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
            viewHolder.iv_pic.loadAvatar(item.pictureUrl, R.drawable.attendance_loading)
            val datetime = item.date.toString()
            // HH:mm part of the date string
            val timeStr = datetime.substring(11, 16)
            viewHolder.tv_time.text = timeStr

            viewHolder.tv_relation.text = item.relation


            // Type 1 and type 2 each map to a fixed label, and any other value gets the fallback
            // label.
            viewHolder.tv_op.text = when (item.type) {
                1L ->"进园"
                2L ->"出园"
                else -> "非法"
            }

            // Row numbers are 1-based, so adapter position 0 shows 1.
            viewHolder.tv_num.text = (viewHolder.adapterPosition + 1).toString()

            viewHolder.picCardView.setOnClickListener {
                Navigator.toGalleryActivity(requireContext(),item.pictureUrl,false)
            }

        }
        override fun createBaseViewHolder(view: View) = ParentViewHolder(view)

    }

    override fun onInit(titleBar: TitleBar) {
        titleBar.setTitle("家长打卡")
        recyclerView.run {
            // Converts 13dp to pixels for the top padding; with clipToPadding off, rows scroll
            // through that gap instead of being cut at it.
            setPadding(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, this@ParentAttendanceFragment.resources.displayMetrics).toInt(), 0, 0)
            clipToPadding = false
        }
    }

    override fun onRefreshData() {
        // The id extra defaults to 0 when absent, and becomes null when the fragment has no
        // activity; the request is bound to the fragment's lifecycle by applyLife.
        GlobalApiHolder.faceApi.getParentClockRecords(GetClockRecordsRequest(dataFormat.format(Date()), activity?.intent?.getIntExtra("id", 0))).compose(applyLife())
                .subscribe(BaseSubscriberForUI(swipeRefreshLayout, 1, { model ->
                    adapter.setNewData(model.data)
                }, {
                    // On failure the list is left unchanged and only the error message is shown.
                    showToast(it.message)
                }, false))
    }

    /**
     * Looks up each row view once by id, so convert can set them directly.
     */
    class ParentViewHolder(view: View) : BaseViewHolder(view) {

        val tv_num: TextView = view.findViewById(R.id.tv_num)

        val timeLine: View = view.findViewById(R.id.v1)

        val iv_pic: ImageView = view.findViewById(R.id.iv_pic)

        val tv_time: TextView = view.findViewById(R.id.tv_time)

        val tv_relation: TextView = view.findViewById(R.id.tv_relation)

        val tv_op: TextView = view.findViewById(R.id.tv_op)

        val tv_status: TextView = view.findViewById(R.id.tv_status)

        val noPicText: TextView = view.findViewById(R.id.tv_pic_tip)

        val picCardView: CardView = view.findViewById(R.id.cv)

    }

}
