/*
 * Item provider registered for view type 11 that inflates item_comment. It writes the item's
 * spanSize, converted to text, into commentTv, so each row shows that number rather than other
 * item content.
 */
package com.welverio.smartcampus.extensions

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem

class TextProvider : BaseItemProvider<MultiItem, BaseViewHolder>() {

    override fun layout(): Int =R.layout.item_comment

    override fun convert(helper: BaseViewHolder, data: MultiItem, position: Int) {
        helper.setText(R.id.commentTv,"${data.spanSize}")
    }

    override fun viewType(): Int {
        return 11
    }

}
