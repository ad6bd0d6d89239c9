/*
 * Binds two kinds of rows, checkable teacher rows and a plain action row. It reports each checkbox
 * change to one listener, together with the current total of checked rows. A click anywhere on a
 * teacher row is forwarded to its checkbox, so both paths go through the same update.
 */
package com.welverio.smartcampus.contacts.feature.teachers.teacher

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import unnamed.loadImage

class TeacherAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(mutableListOf()) {
    init {
        // Each row is inflated from the layout registered under its item type.
        addItemType(23, R.layout.item_teacher_for_selected)
        addItemType(18, R.layout.item_add_department)
    }

    private var mOnCheckedChangeListener: ((CheckItem<TeacherGradeVo>, Boolean, Int) -> Unit)? = null

    fun setOnCheckedChangeListener(listener: (CheckItem<TeacherGradeVo>, Boolean, Int) -> Unit) {
        mOnCheckedChangeListener = listener
    }

    /**
     * Matches by equality and notifies every matching position, so duplicates each get refreshed.
     */
    fun notifyItemChanged(changedItem: MultiItem) {
        for (i in 0 until data.size) {
            if (data[i] == changedItem) {
                notifyItemChanged(i)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        if (item is CheckItem<*>) {
            item as CheckItem<TeacherGradeVo>

            val teacher = item.data!!
            helper.setText(com.netease.nim.uikit.R.id.usernameTv, teacher.tname).loadImage(R.id.avatarImg, teacher.avatar)
                .setChecked(R.id.cb_select, item.checked).setOnClickListener(R.id.cb_select) {
                    val checked = (it as CheckBox).isChecked
                    // Reports only real changes. The new state is written back to the item first,
                    // so the count computed below includes it.
                    if (item.checked != checked) {
                        item.checked = checked
                        // The count is of all checked rows, rows that arrived already checked
                        // included.
                        mOnCheckedChangeListener?.invoke(item, checked, data.count { it is CheckItem<*> && it.checked })

                    }
                }
            helper.itemView.setOnClickListener {
                helper.itemView.findViewById<View>(R.id.cb_select).performClick()
            }
        } else if (item is ActionData) {
            helper.setText(R.id.tv_name, item.text)
        }
    }
}
