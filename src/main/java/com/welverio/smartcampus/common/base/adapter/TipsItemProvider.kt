/*
 * Draws VIEW_TYPE_TIPS rows from item_tips and writes a TipData's tips into tipsTv. viewType must
 * match the type that TipData sets.
 */
package com.welverio.smartcampus.common.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.R

class TipsItemProvider : BaseItemProvider<TipData, BaseViewHolder>() {

    override fun layout(): Int = R.layout.item_tips

    override fun viewType(): Int = MultiItem.VIEW_TYPE_TIPS

    override fun convert(helper: BaseViewHolder, data: TipData, position: Int) {
        helper.setText(R.id.tipsTv, data.tips)
    }
}
