/*
 * Renders ClickableData rows with the item_choose_department layout, showing the title and the
 * action text. The item's extra field is not bound here.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.adapter.MultiItem

class ClickableItemProvider: BaseItemProvider<ClickableData, BaseViewHolder>() {

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_CLICKABLE
    }

    override fun layout(): Int {
        return R.layout.item_choose_department
    }

    override fun convert(helper: BaseViewHolder, item: ClickableData, position: Int) {
        // titleTv comes from the com.wellarel.scdk R class rather than this module's, so that id
        // must exist in the library's resources.
        helper.setText(com.wellarel.scdk.R.id.titleTv, item.title)
            .setText(R.id.chooseActionTv, item.actionText)
    }
}
