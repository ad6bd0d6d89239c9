/*
 * Binds ActionData rows in a multi-type list, mapping view type 18 to the item_action_text layout.
 * applyAction fills the actionTv view.
 */
package com.welverio.smartcampus.contacts.feature.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.R
import com.welverio.smartcampus.contacts.utils.applyAction

class ActionItemProvider: BaseItemProvider<ActionData, BaseViewHolder>() {

    override fun viewType(): Int {
        // This must equal the view type ActionData gives MultiItem, or its rows get no provider.
        return 18
    }

    override fun layout(): Int {
        return R.layout.item_action_text
    }

    override fun convert(helper: BaseViewHolder, item: ActionData, position: Int) {
        helper.applyAction(R.id.actionTv, item)
    }
}
