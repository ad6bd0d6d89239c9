/*
 * Builds the mixed-row list for a teacher's contacts screen. Class and department rows are
 * inserted as plain text rows directly before a clickable row, and any earlier run of text rows
 * there is replaced. `insertContent` does the list edits and the change notifications for both
 * entry points. `getEditableItemList` later collects the input-bearing rows in display order.
 */
package com.welverio.smartcampus.contacts.feature.teachers.teacher

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.ProviderDelegate
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.MultiItemRvAdapter
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.contacts.response.Department
import com.welverio.smartcampus.common.feature.contacts.response.SimpleStudent
import com.welverio.smartcampus.contacts.feature.adapter.ActionItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.ChildItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.ClickableData
import com.welverio.smartcampus.contacts.feature.adapter.ClickableItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.ContentItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.EditItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.EditableData
import com.welverio.smartcampus.contacts.feature.adapter.ParentItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.SelectItemProvider
import com.welverio.smartcampus.contacts.feature.adapter.SimpleTextData
import com.welverio.smartcampus.contacts.feature.adapter.UserItemProvider

class UserAdapter : MultiItemRvAdapter() {

    /**
     * Each provider registered here renders one kind of row, so any row type added to `mData` must
     * have its provider listed.
     */
    override fun registerItemProvider(delegate: ProviderDelegate) {
        delegate.run {
            registerProvider(ActionItemProvider())
            registerProvider(ClickableItemProvider())
            registerProvider(ContentItemProvider())
            registerProvider(EditItemProvider())
            registerProvider(SelectItemProvider())
            registerProvider(UserItemProvider())
            registerProvider(ParentItemProvider())
            registerProvider(ChildItemProvider())
        }
    }

    fun addClass(classes: List<ClassInfo>) {
        // Class rows go before the last clickable row. `insertContent` needs that row to exist and
        // not be first, because -1 or 0 fails at `list[index]` or `list[index - 1]`.
        val index = mData.indexOfLast { it is ClickableData }
        insertContent(this, "班级", index, classes.map {
            SimpleTextData(String.empty(), it.cname, it, 21L)
        })
    }

    fun addDepartment(departments: List<Department>) {
        // Department rows go before the first clickable row, under the same rule that the row
        // exists and is not first.
        val index = mData.indexOfFirst { it is ClickableData }
        insertContent(this, "部门", index, departments.map {
            SimpleTextData(String.empty(), it.name, it, 22L)
        })
    }

    fun addChildren(children: MutableList<SimpleStudent>) = Unit

    /**
     * Keeps only editable, selector and plain text rows, in list order. Any other kind of row is
     * dropped.
     */
    fun getEditableItemList(): List<MultiItem> {
        val list = mutableListOf<MultiItem>()
        mData.forEach {
            if (it is EditableData) {
                list += it
            } else if (it is SelectorData) {
                list += it
            } else if (it is SimpleTextData) {
                list += it
            }
        }
        return list
    }

    companion object {

        fun insertContent(
            adapter: BaseQuickAdapter<MultiItem, BaseViewHolder>,
            title: String,
            index: Int,
            data: List<SimpleTextData>
        ) {
            // An empty list changes nothing, not even titles.
            if (data.isNotEmpty()) {
                val list = adapter.data
                // The group title moves onto the first new row, and the clickable row's own title
                // is cleared.
                data[0].title = title
                (list[index] as ClickableData).title = String.empty()
                // With no text rows before the clickable row, the new rows are simply inserted in
                // front of it.
                if (list[index - 1] !is SimpleTextData) {
                    adapter.notifyItemChanged(index)
                    list.addAll(index, data)
                    adapter.notifyItemRangeInserted(index, data.size)
                } else {
                    // Replace the text rows that directly precede the clickable row
                    var end = index - 1
                    // Walks backward over the run of text rows. For [A, T1, T2, C] with index 3,
                    // T2 and T1 are removed and end stops at 0.
                    while (list[end] is SimpleTextData) {
                        list.removeAt(end)
                        --end
                    }
                    // In that example this notifies a removal from position 1 with a count of
                    // 3-1-0=2, then adds the new rows at position 1.
                    adapter.notifyItemRangeRemoved(end + 1, index - 1 - end)
                    adapter.addData(end + 1, data.toMutableList())
                }
            }
        }
    }

}
