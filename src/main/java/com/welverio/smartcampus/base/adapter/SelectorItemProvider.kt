package com.welverio.smartcampus.base.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.extensions.R

class SelectorItemProvider : BaseItemProvider<SelectorData, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.item_selector;
    }

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_SELECTOR;
    }

    /**
     * Shows the title and the currently chosen value; this row registers no clicks of its own.
     */
    override fun convert(helper: BaseViewHolder, data: SelectorData, position: Int) {
        helper.setText(R.id.selectDescTv, data.title)
            .setText(R.id.selectedContentTv, data.content)
    }
}
