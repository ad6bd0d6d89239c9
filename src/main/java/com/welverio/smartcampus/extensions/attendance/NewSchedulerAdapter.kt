/*
 * Binds a mixed list of attendance-group cards and add-group prompt rows, forwarding taps on their
 * buttons as child clicks to whoever listens on the adapter.
 */
package com.welverio.smartcampus.extensions.attendance

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.extensions.combine
import com.welverio.smartcampus.common.feature.attendance.response.UserScheduler
import com.welverio.smartcampus.extensions.R

class NewSchedulerAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(mutableListOf()) {

    /**
     * Items reporting type 22 inflate the head layout, and type 34 the content layout.
     */
    init {
        addItemType(
            22,
            R.layout.item_scheduler_head
        )
        addItemType(
            34,
            R.layout.item_schduler_content
        )
    }

    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        // Binding goes by the item's class, not its view type; a UserScheduler fills the group
        // name, head count with joined names, weekdays and time range, and exposes delete and edit
        // taps.
        if (item is UserScheduler) {
            helper.setText(R.id.titleTv, "考勤组名:${item.periodName}")
                .setText(R.id.usersTv, "${item.count}人 ${item.names?.combine()}")
                .setText(R.id.weekTv, item.week?.combine())
                .setText(R.id.timeRangeTv, item.time)
                .addOnClickListener(R.id.deleteIv)
                .addOnClickListener(R.id.editTv)
        } else if(item is SelectorData) {
            helper
                .setText(R.id.schedulerDescTv, item.title)
                .setText(R.id.tipsTv, item.content)
                .addOnClickListener(R.id.addLl)
        }
    }
}
