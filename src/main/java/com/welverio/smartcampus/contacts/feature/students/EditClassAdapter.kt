/*
 * Renders the class-editing list, binding each MultiItem by its concrete type into one of the
 * registered layouts. Text typed into an EditableData row is written back into that item, so the
 * data list holds the current form state. Chosen teachers are inserted as SimpleTextData rows, and
 * getEditableItemList collects the rows the save step reads.
 */
package com.welverio.smartcampus.contacts.feature.students

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.attendance.response.TeacherGradeVo
import com.welverio.smartcampus.contacts.feature.adapter.ActionData
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.adapter.EditableData
import com.welverio.smartcampus.contacts.feature.adapter.SimpleTextData
import com.welverio.smartcampus.contacts.feature.teachers.teacher.UserAdapter
import com.welverio.smartcampus.contacts.utils.applyAction
import unnamed.addTextChangeListener
import unnamed.setHint

class EditClassAdapter :
    BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(mutableListOf()) {

    /**
     * Pairs each item type code with the layout the base adapter inflates for it.
     */
    init {
        addItemType(18, R.layout.item_action_text)
        addItemType(11, R.layout.item_class_manager)
        addItemType(21, R.layout.item_edit_class_name2)
        addItemType(31, R.layout.item_choose_manager)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        when(item) {
            is ActionData -> helper.applyAction(R.id.actionTv, item)
            is SimpleTextData -> helper.setText(R.id.titleTv, item.title)
                .setText(R.id.contentTv, item.content)
            is ClickableData->helper.setText(R.id.titleTv, item.title).setText(R.id.chooseActionTv,
                item.actionText)
            is EditableData->helper.setText(R.id.titleTv, item.title)
                .setText(R.id.classNameEdt, item.content).setHint(R.id.classNameEdt, item.hint)
                .addTextChangeListener(R.id.classNameEdt) {
                    // A null Editable is stored as an empty string, so the save step can always
                    // read a length from content.
                    item.content = it?.toString() ?: String.empty()
                }
        }
    }

    fun addManagers(teacherGradeVos: List<TeacherGradeVo>) {
        // This is -1 when there is no ClickableData row.
        val index = data.indexOfFirst { it is ClickableData }
        UserAdapter.insertContent(
            this,
            "班级管理员",
            index,
            teacherGradeVos.map {
                // Each teacher becomes a row with an empty title and the teacher name as content,
                // and its tid is carried as the row id.
                SimpleTextData(String.empty(), it.tname, id = it.tid)
            }
        )
    }

    /**
     * The adapter's order is kept, and the fragment casts element 0 to EditableData, so the name
     * row must come before any selector or teacher row.
     */
    fun getEditableItemList(): MutableList<MultiItem> = arrayListOf<MultiItem>().apply {
        data.forEach {
            if(it is EditableData) add(it)
            if (it is SelectorData) add(it)
            if(it is SimpleTextData) add(it)
        }
    }
}
