/*
 * List adapter for checkable rows. Each row shows subclass content through setupContent, plus a
 * checkbox that mirrors CheckItem.checked. A click writes the new state back to the item, adjusts
 * a running count and passes the item's data and that count to the listener. getSelectedItems
 * rebuilds the selection from the items' flags, not from the count.
 */
package com.welverio.smartcampus.common.base.adapter

import android.widget.CheckBox
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.R

/**
 * <p class="more">
 *
 * @desc 此类用于select item list.
 ***/
abstract class BaseSelectAdapter<T>(
    data: List<CheckItem<T>>,
    @LayoutRes itemResId: Int = R.layout.common_item_select
) : BaseQuickAdapter<CheckItem<T>, BaseViewHolder>(itemResId) {

    /**
     * Receives the clicked item's data and the checked count after the click.
     */
    private var mOnItemCheckedListener: ((T, Int) -> Unit)? = null
    /**
     * Starts at the number of items passed in already checked and then changes with checkbox
     * clicks.
     */
    private var mSelectedCount = 0

    init {
        mData.addAll(data)
        // For example, with 5 items of which 2 are checked, the count starts at 2.
        mSelectedCount = data.count { it.checked }
    }

    override fun convert(helper: BaseViewHolder, item: CheckItem<T>) {
        // The !! throws for a CheckItem whose data is null, and the same holds in
        // getSelectedItems.
        val t = item.data!!
        setupContent(helper, t)
        // The box is set from item.checked on each bind, so recycled rows show the stored state.
        helper.setChecked(R.id.checkbox, item.checked)
            .setOnClickListener(R.id.checkbox) { view ->
                val checked = (view as CheckBox).isChecked
                item.checked = checked
                // The count only moves by one per click and is never recomputed: starting from 0,
                // checking two rows and unchecking one gives 1.
                mSelectedCount = if (checked) {
                    mSelectedCount + 1
                } else {
                    mSelectedCount - 1
                }
                mOnItemCheckedListener?.invoke(t, mSelectedCount)
            }
    }

    /**
     * 选中的item发生变化后的回调.
     *
     * @param listener 传递选中的数据和当前选中数据的size.
     */
    fun setOnItemSelectedListener(listener: (T, Int) -> Unit) {
        mOnItemCheckedListener = listener
    }

    /**
     * @return 返回当前最新的选中list.
     */
    fun getSelectedItems(): List<T> {
        return mData.filter { it.checked }.map { it.data!! }
    }

    abstract fun setupContent(helper: BaseViewHolder, data: T)
}
