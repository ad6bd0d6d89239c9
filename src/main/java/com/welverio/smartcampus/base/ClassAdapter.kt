package com.welverio.smartcampus.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.feature.schoolnotice.response.ReadClass
import com.welverio.smartcampus.extensions.R

/**
 * 班级阅读情况列表adapter
 */
class ClassAdapter(
    data: List<ReadClass>,
    private val showReadCount: Boolean = true
) : BaseQuickAdapter<ReadClass, BaseViewHolder>(R.layout.item_read_class) {
    init {
        // Hands the list to the adapter once at construction; use setNewData later to replace it.
        this.setNewData(data)
    }

    override fun convert(helper: BaseViewHolder, item: ReadClass) {
        helper.setText(R.id.readClassTv, getClassDesc(item))
    }

    private fun getClassDesc(item: ReadClass): String {
        // With showReadCount it shows "name (read/total)", for example "Class 1 (12/40)";
        // otherwise only the name.
        return if (showReadCount) "${item.className} (${item.readCount}/${item.totalCount})"
        else item.className
    }
}
