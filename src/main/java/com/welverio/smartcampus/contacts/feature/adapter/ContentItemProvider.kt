/*
 * Binds SimpleTextData rows by writing the title and content into two text views. View type 11
 * equals the type SimpleTextData gives MultiItem, which pairs those items with this provider.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.wellarel.scdk.R

class ContentItemProvider : BaseItemProvider<SimpleTextData, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, item: SimpleTextData, position: Int) {
        helper.setText(R.id.titleTv, item.title)
            .setText(R.id.contentTv, item.content)
    }

    override fun viewType(): Int = 11

    override fun layout(): Int = com.welverio.smartcampus.R.layout.item_content
}
