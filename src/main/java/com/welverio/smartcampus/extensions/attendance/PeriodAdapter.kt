/*
 * Binds checkable Period items to rows and tracks which ones are checked. In single-choice mode,
 * checking one item unchecks the previously selected item and redraws its row, using the item and
 * position saved on the last check. Before a checkbox changes, the optional pre-check listener is
 * consulted with the row's period. getCheckedScheduler returns the periods whose items are
 * currently checked.
 */
package com.welverio.smartcampus.extensions.attendance

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.common.base.adapter.CheckItem
import com.welverio.smartcampus.common.feature.attendance.response.Period
import com.welverio.smartcampus.common.view.PreCheckBox
import com.welverio.smartcampus.extensions.R

class PeriodAdapter(private val singleChoose: Boolean = true) : BaseQuickAdapter<CheckItem<Period>, BaseViewHolder>(R.layout.item_daily_period) {
    /**
     * Only meaningful once mLastSelectData has been set by a click.
     */
    private var mLastPosition = 0
    private var mPreCheckListener: ((Period) -> Boolean)? = null
    /**
     * Set only by a checkbox click, so an item that arrives already checked in the data is not
     * unchecked by the first click on another row.
     */
    private var mLastSelectData: CheckItem<Period>? = null
    fun getCheckedScheduler(): List<Period> {
        // Every checked item must carry non-null data, or the !! throws.
        return data.filter { it.checked }.map { it.data!! }
    }

    fun setPreCheckListener(listener: (Period) -> Boolean) {
        mPreCheckListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CheckItem<Period>) {

        val period = item.data!!

        helper.setChecked(R.id.checkedCb, item.checked)
                .setText(R.id.schedulerNameTv, period.name)
                .setText(R.id.titleTv, period.week)
                .setText(R.id.periodTimeTv, period.time ?: "休息")
                .addOnClickListener(R.id.editIv)

        helper.getView<PreCheckBox>(R.id.checkedCb).run {
            isChecked = item.checked
            setOnClickListener {
                val checked = (it as CheckBox).isChecked
                item.checked = checked
                // In multi-choice mode, other items are left untouched.
                if (singleChoose && checked) {
                    mLastSelectData?.let {
                        it.checked = false
                        notifyItemChanged(mLastPosition)
                    }
                    mLastSelectData = item
                    mLastPosition = helper.adapterPosition
                }
            }
            // Falls back to true when no listener has been set.
            setPreCheckListener { mPreCheckListener?.invoke(item.data!!) ?: true }
        }
    }
}
