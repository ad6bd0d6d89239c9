/*
 * Shows class headers (ExpandableClass) with their parent rows (CheckItem<IMParent>) as a
 * multi-select list, and reports a running total of checked parents to a listener after each
 * change. Checking a header sets every child to the same state and moves the total by the
 * difference. Toggling a child moves the total by one and updates its header's checkedCount, and
 * the header becomes checked exactly when all of its children are. getSelectedUsers finds the
 * selection by scanning the children rather than by reading the counter. The total starts at zero
 * and changes only through clicks handled here.
 */
package com.welverio.smartcampus.contacts.feature.groups

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.feature.contacts.response.IMParent
import com.welverio.smartcampus.contacts.data.ExpandableClass
import unnamed.loadImage

class ParentAdapter :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(arrayListOf<MultiItemEntity>()) {

    /**
     * Running total of checked parent rows across all classes; it is changed only through
     * addCheckCount.
     */
    private var mCheckedCount: Int = 0
    private var mOnCheckedCountChangeListener: ((Int) -> Unit)? = null

    init {
        // The item type that each entity reports picks which of these two layouts convert
        // receives.
        addItemType(30, R.layout.item_class_name)
        addItemType(23, R.layout.item_class_parent)
    }

    fun setOnCheckedCountChangeListener(listener: (Int) -> Unit) {
        mOnCheckedCountChangeListener = listener
    }

    /**
     * Only ExpandableClass entries are examined, and each one's subItems are walked whether or not
     * it is expanded. So a child that is also present in mData is not added twice.
     */
    fun getSelectedUsers(): List<IMParent> {
        val users = arrayListOf<IMParent>()
        mData.forEach {
            if (it is ExpandableClass) {
                val expandableClass = it
                val size = expandableClass.subItems?.size ?: 0
                for (i in 0 until size) {
                    // The !! operators throw if a subItem or its data is null.
                    val checkItem = expandableClass.subItems?.get(i)!!
                    if (checkItem.checked) {
                        users.add(checkItem.data!!)
                    }
                }
            }
        }
        return users
    }

    /**
     * Example: with 3 checked, a delta of -2 leaves 1, and the listener receives 1.
     */
    private fun addCheckCount(delta: Int) {
        mCheckedCount += delta
        mOnCheckedCountChangeListener?.invoke(mCheckedCount)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        item.also {
            if (it is ExpandableClass) {
                val classChecked = it.checked
                helper.setText(R.id.classNameTv, it.className + "(" + it.studentCount + ")")
                    .setOnClickListener(R.id.parentSelectRb) { rb ->
                        val checkStatus = (rb as CheckBox).isChecked
                        // Rebinding can leave the model already matching the box, and then nothing
                        // is counted.
                        if (it.checked != checkStatus) {
                            it.checked = checkStatus
                            // A header with no children still records its checked flag but changes
                            // no counts.
                            if (!it.hasSubItem()) {
                                return@setOnClickListener
                            }
                            val subCount = it.subItems?.size ?: 0
                            if (checkStatus) {
                                // Adds only the children that were not yet checked: with 5
                                // children and 2 already checked, the total rises by 3 and
                                // checkedCount becomes 5.
                                addCheckCount(it.subItems!!.size - it.checkedCount)
                                it.checkedCount = subCount
                            } else {
                                // Removes exactly the children counted for this class; for
                                // example, 2 checked lowers the total by 2.
                                addCheckCount(-it.checkedCount)
                                it.checkedCount = 0
                            }
                            it.subItems?.forEach { checkItem ->
                                checkItem.checked = checkStatus
                            }
                            // Child rows exist only while the class is expanded. Collapsed
                            // children are refreshed on their next bind. The header's position is
                            // read at click time; its children shown right after it start at + 1.
                            if (it.isExpanded) {
                                notifyItemRangeChanged(helper.adapterPosition + 1, subCount)
                            }
                        }
                    }
                    .setChecked(R.id.parentSelectRb, classChecked)
                    .addOnClickListener(R.id.collapseIv)
            } else if (it is CheckItem<*>) {
                // The cast is not checked at runtime, and data!! throws if a row has no parent.
                val checkItem = it as CheckItem<IMParent>
                val imParent = checkItem.data!!
                helper.setText(R.id.usernameTv, imParent.parentName)
                    .loadImage(R.id.avatarIv, imParent.avatarUrl)
                    .setChecked(R.id.selectRb, checkItem.checked)
                    .setOnClickListener(R.id.selectRb) { rb ->
                        val isChecked = (rb as CheckBox).isChecked
                        if (checkItem.checked != isChecked) {
                            checkItem.checked = isChecked
                            addCheckCount(if (isChecked) 1 else -1)
                            // mParentId is compared with header ids to find the class that owns
                            // this row.
                            addParentCheckCount(checkItem.mParentId, if (isChecked) 1 else -1)
                        }
                    }
            }
        }
    }

    /**
     * Scans mData for the first header whose id matches and stops there. If none matches, no count
     * or header changes.
     */
    private fun addParentCheckCount(id: Long, delta: Int) {
        mData.withIndex().forEach {
            if (it.value is ExpandableClass) {
                val classCheckItem = it.value as ExpandableClass
                if (classCheckItem.id == id) {
                    classCheckItem.checkedCount += delta
                    changeParent(classCheckItem, it.index)
                    return
                }
            }
        }
    }

    private fun changeParent(item: ExpandableClass, index: Int) {
        // Example: with 4 children, checkedCount going from 3 to 4 makes allChecked true, so the
        // header is checked and redrawn. Unchecking one child drops it to 3 and unchecks the
        // header. A redraw happens only when the state actually flips.
        val allChecked = item.checkedCount == item.subItems!!.size
        if (item.checked != allChecked) {
            item.checked = allChecked
            notifyItemChanged(index)
        }
    }
}
