/*
 * Binds a mixed list of department rows (type 29), teacher rows (28) and add-department action
 * rows (18). The edit flag decides which controls each row shows. The department arrow and the
 * teacher edit icon follow the flag, while the department member count takes the opposite value.
 * Taps on the edit icon go to the adapter's child-click listener.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.contacts.data.DepartmentData
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 * 可以编辑的适配器
 */
class DepartmentUserAdapter(val edit: Boolean = false) : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        when (helper.itemViewType) {
            29 -> {
                val data = item as DepartmentData
                applyGroup(helper, data)
            }
            28 -> {
                val data = item as TeacherGradeVo
                setupTeacher(helper, data)
            }
            18 -> {
                val data = item as ActionData
                helper.setText(R.id.textTv, data.text)
            }
        }
    }

    private fun applyGroup(holder: BaseViewHolder, multiItem: DepartmentData) {
        holder.setText(R.id.departmentNameTxt, multiItem.name)
                .setGone(R.id.arrowIv, edit)
        // The member count is given the negation of the arrow's flag, so the two always take
        // opposite visibility for any value of edit.
        holder.setGone(R.id.groupMemberNum, !edit)
        val bottomLine = holder.itemView.findViewById<View>(R.id.bottomLine)
        val bottomDriver = holder.itemView.findViewById<View>(R.id.bottomDriver)
        // Only the last department row swaps its bottom line for the divider. The ?. calls skip
        // either view if the layout lacks it.
        if (multiItem.isLast) {
            bottomLine?.gone()
            bottomDriver?.visible()
        } else {
            bottomLine?.visible()
            bottomDriver?.gone()
        }
    }

    private fun setupTeacher(holder: BaseViewHolder, multiItem: TeacherGradeVo) {
        // The holder calls are chained; loadImage is an extension that returns the holder so the
        // setters can continue.
        holder
                .setText(com.netease.nim.uikit.R.id.usernameTv, multiItem.tname)
                .loadImage(R.id.circleImg,multiItem.avatar)
                .addOnClickListener(R.id.editIv)
                .setGone(R.id.editIv,edit)
    }

    /**
     * Registers a layout for each view type that convert handles; an item of any other type has no
     * layout here.
     */
    init {
        addItemType(29, R.layout.item_normal_department)
        addItemType(28, R.layout.item_normal_user)
        addItemType(18, R.layout.item_add_department)
    }
}
