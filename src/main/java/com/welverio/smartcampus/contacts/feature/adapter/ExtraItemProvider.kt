/*
 * Shows one line of text, SimpleData.text, in the tipsTv view of a centered-tips layout.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.wellarel.scdk.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SimpleData

/**
 * 额外备注信息
 */
class ExtraItemProvider : BaseItemProvider<SimpleData, BaseViewHolder>() {

    override fun convert(
        helper: BaseViewHolder,
        item: SimpleData,
        position: Int
    ) {
        helper.setText(R.id.tipsTv, item.text)
    }

    /**
     * The same SimpleData class is also bound by SimpleTextItemProvider under type 33, so the type
     * an item is routed with decides which of the two draws it.
     */
    override fun viewType(): Int = MultiItem.VIEW_TYPE_EXTRA

    override fun layout(): Int = com.welverio.smartcampus.R.layout.item_tips_center_white
}
