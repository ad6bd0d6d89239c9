/*
 * Renders ChildData rows (view type 27) with item_child as two label/value pairs: desc beside the
 * child's name and relationDesc beside the relation.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R

class ChildItemProvider: BaseItemProvider<ChildData, BaseViewHolder>() {

    override fun viewType(): Int {
        // This matches the 27 that ChildData passes to MultiItem; changing one without the other
        // leaves those rows unbound.
        return 27
    }

    override fun layout(): Int {
        return R.layout.item_child
    }

    override fun convert(helper: BaseViewHolder, item: ChildData, position: Int) {
        helper.setText(R.id.descTv, item.desc)
            .setText(R.id.childNameTv, item.childName)
            .setText(R.id.relationDescTv, item.relationDesc)
            .setText(R.id.relationTv, item.relation)
    }
}
