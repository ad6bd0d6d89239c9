/*
 * Binds each line task into a row with a color swatch and a name, and marks the row equal to the
 * fragment's selectLineTask as selected. Tapping a row makes it the selection and redraws the
 * fragment's site markers, route plan and running text.
 */
package com.wellarel.scdk.admin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.net.api.response.LineTask

class LineAdapter(
        private val fragment: SchoolBusDriveLineFragment,
        layoutResId: Int
) : BaseQuickAdapter<LineTask, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: LineTask?) {
        item ?: return
        helper.itemView.isSelected = item == fragment.selectLineTask
        // mutate() gives this row's background its own state, so setColor does not tint other
        // views sharing the same drawable.
        val drawable = helper.itemView.findViewById<View>(R.id.v_color).background.mutate() as GradientDrawable
        // The "全部" row hides the swatch and shows a fixed label instead of a line color.
        if (item.lineName == "全部") {
            helper.itemView.findViewById<TextView>(R.id.tv_line_name).text = "全部"
            helper.itemView.findViewById<View>(R.id.v_color).visibility = View.GONE
        } else {
            // null marks an unparsable color
            var colorInt: Int? = null
            try {
                colorInt = Color.parseColor(item.lineColor)
            } catch (e: Exception) {
            }
            // A null or unparsable lineColor leaves whatever color the drawable already had.
            if (colorInt != null) {
                drawable.setColor(colorInt)
            }
            helper.itemView.findViewById<View>(R.id.v_color).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_line_name).text = item.lineName
        }
        helper.itemView.setOnClickListener {
            fragment.selectLineTask = item
            fragment.drawSiteMarker(item)
            fragment.drawRoutePlan()
            fragment.refreshRunningText()
            // Every row is rebound because the previously selected row must also drop its selected
            // state.
            notifyDataSetChanged()
        }
    }

}
