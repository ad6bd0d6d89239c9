/*
 * Binds a SimpleData item as one line of text under view type 33. ExtraItemProvider binds the same
 * item class under MultiItem.VIEW_TYPE_EXTRA.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.SimpleData

class SimpleTextItemProvider : BaseItemProvider<SimpleData, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: SimpleData, position: Int) {
        helper.setText(R.id.textView, item.text)
    }

    override fun viewType(): Int = 33

    override fun layout(): Int = R.layout.item_simple_text
}
