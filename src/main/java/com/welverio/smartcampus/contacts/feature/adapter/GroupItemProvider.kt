/*
 * Registers a provider for view type 29 that accepts any MultiItem and inflates the same titled
 * edit-field layout that EditItemProvider uses.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem

class GroupItemProvider : BaseItemProvider<MultiItem, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: MultiItem, position: Int) {
        TODO("not implemented")
    }

    override fun viewType(): Int = 29

    override fun layout(): Int = R.layout.item_edit_with_title
}
