/*
 * Binds a mixed list of department rows, add-department action rows and one breadcrumb row, keyed
 * by view types 29, 18 and 25. Tapping a department row flips its checked flag, reports the new
 * value through the checked listener and redraws the list. Tapping an earlier breadcrumb segment
 * passes that department's id to the navigate listener. Both listeners are optional and do nothing
 * until set.
 */
package com.welverio.smartcampus.contacts.feature.teachers.department

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.ActionData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.utils.ClickableMovementMethod
import com.welverio.smartcampus.common.utils.SpannableStringUtils
import com.welverio.smartcampus.contacts.data.DepartmentData
import com.welverio.smartcampus.contacts.data.SimpleDepartment

class DepartmentAdapter : BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(ArrayList()) {

    private var onCheckedListener: ((DepartmentData, Boolean) -> Unit)? = null
    private var onNavigateListener: ((Long) -> Unit)? = null

    init {
        addItemType(25, R.layout.item_navigation_text)
        addItemType(29, R.layout.item_select_department)
        addItemType(18, R.layout.item_add_department)
    }

    class NavigateData(val location: List<SimpleDepartment>) : MultiItem(25)

    fun setCheckedListener(listener: (DepartmentData, Boolean) -> Unit) {
        onCheckedListener = listener
    }

    fun setOnNavigateListener(listener: (Long) -> Unit) {
        onNavigateListener = listener
    }

    /**
     * Each cast relies on the item's type matching its view type; a mismatched item throws
     * ClassCastException.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItem) {
        when (helper.itemViewType) {
            29 -> {
                val data = item as DepartmentData
                applyDepartment(helper, data)
            }
            18 -> {
                val data = item as ActionData
                helper.setText(R.id.textTv, data.text)
            }
            25 -> {

                val data = item as NavigateData
                applyNavigator(helper,data)
            }
        }
    }

    private fun applyDepartment(holder: BaseViewHolder, multiItem: DepartmentData) {
        holder.setText(R.id.departmentNameTxt, multiItem.name)
                .setChecked(R.id.selectRb, multiItem.checked)
                .addOnClickListener(R.id.arrowIv)
        // The listener is reattached on every bind, so it always acts on the item currently shown
        // in this row. Taps on the arrow go to the adapter's child-click handler instead.
        holder.itemView.setOnClickListener {
            multiItem.checked = !multiItem.checked
            onCheckedListener?.invoke(multiItem, multiItem.checked)
            // Every row is redrawn because the checked flag drives both the radio button and the
            // row's selected state.
            notifyDataSetChanged()
        }
        holder.itemView.isSelected = multiItem.checked
    }

    private fun applyNavigator(holder: BaseViewHolder, multiItem: NavigateData) {
        // An empty location leaves the row's text as it was, since last() would throw on it.
        if (multiItem.location.isEmpty())
            return
        val builder = SpannableStringUtils
                .getBuilder(String.empty())
        // Every segment but the last gets a click span followed by " > ". For example, [School,
        // Grade, Class] renders "School > Grade > Class", with only School and Grade clickable.
        for (i in 0 until multiItem.location.size - 1) {
            val department = multiItem.location[i]
            builder.append(department.name)
                    .setClickSpan(MyClickableSpan(department.id))
                    .append(" > ")
        }
        val navigatorTv = holder.getView<TextView>(R.id.navigatorTv)
        navigatorTv.text = builder.append(multiItem.location.last().name).create()
        // Clickable spans only receive taps through a movement method; focus and clicks on the
        // view itself are turned off.
        navigatorTv.movementMethod = ClickableMovementMethod.getInstance()
        navigatorTv.isFocusable = false
        navigatorTv.isClickable = false
        navigatorTv.isLongClickable = false

    }

    private inner class MyClickableSpan(private val id: Long) : ClickableSpan() {
        override fun onClick(widget: View) {
            onNavigateListener?.invoke(id)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
        }
    }

}
