/*
 * Binds a SelectorData row as a label plus the currently chosen value, under
 * MultiItem.VIEW_TYPE_SELECTOR with the contacts select layout. Only text is set here, and this
 * provider attaches no click listener.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData

class SelectItemProvider : BaseItemProvider<SelectorData, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: SelectorData, position: Int) {
        helper.setText(R.id.selectDescTv, item.title)
            .setText(R.id.selectedContentTv, item.content)
    }

    override fun viewType(): Int = MultiItem.VIEW_TYPE_SELECTOR

    override fun layout(): Int = R.layout.contacts_item_select
}
