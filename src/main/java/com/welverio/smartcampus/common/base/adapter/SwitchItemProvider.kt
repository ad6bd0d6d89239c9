/*
 * Draws VIEW_TYPE_CHECK rows from item_switch as a title next to a switch. The switch is bound to
 * CheckableData.checked, and user toggles go to an optional callback.
 */
package com.welverio.smartcampus.common.base.adapter

import android.widget.CompoundButton

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.R

class SwitchItemProvider(private val onCheckedListener: ((buttonView: CompoundButton, item: CheckableData, isChecked: Boolean) -> Unit)? = null)
    : BaseItemProvider<CheckableData, BaseViewHolder>() {

    override fun layout(): Int = R.layout.item_switch

    override fun viewType(): Int = MultiItem.VIEW_TYPE_CHECK

    override fun convert(helper: BaseViewHolder, data: CheckableData, position: Int) {
        // Removes the listener left from this recycled view's previous bind, so the setChecked
        // below does not fire it against the new item.
        helper.getView<CompoundButton>(R.id.itemSwitch).setOnCheckedChangeListener(null)
        helper.setText(R.id.titleTv, data.title)
                .setChecked(R.id.itemSwitch, data.checked)
                .setOnCheckedChangeListener(R.id.itemSwitch) { buttonView, isChecked ->
                    if (data.checked != isChecked) {
                        data.checked = isChecked
                        onCheckedListener?.invoke(buttonView, data, isChecked)
                    }
                }
    }
}
