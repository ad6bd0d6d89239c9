package com.welverio.smartcampus.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.TipData
import com.welverio.smartcampus.extensions.R

class TipsItemProvider : BaseItemProvider<TipData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_textview
    }

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_TIPS
    }

    /**
     * Displays data.tips as plain text; the row has no listeners.
     */
    override fun convert(helper: BaseViewHolder, data: TipData, position: Int) {
        helper.setText(R.id.textView, data.tips)
    }
}
