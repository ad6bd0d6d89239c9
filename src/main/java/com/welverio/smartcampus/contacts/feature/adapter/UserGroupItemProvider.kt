/*
 * Registers view type 21 with the titled edit-field layout. convert sets nothing, so rows of this
 * type keep whatever content the layout has when inflated.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem

class UserGroupItemProvider : BaseItemProvider<MultiItem, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: MultiItem, position: Int) {
    }

    override fun viewType(): Int = 21

    override fun layout(): Int = R.layout.item_edit_with_title
}
