/*
 * Multi-type list adapter that picks a row's provider from each MultiItem's mItemType.
 * TextProvider handles view type 11 and ImageProvider handles type 12. Those two are the only
 * providers registered here.
 */
package com.welverio.smartcampus.extensions

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.ProviderDelegate
import com.welverio.smartcampus.common.base.adapter.BaseMultiItemRvAdapter
import com.welverio.smartcampus.common.base.adapter.MultiItem

class AppAdapter : BaseMultiItemRvAdapter<MultiItem, BaseViewHolder>() {

    init {
        finishInitialize()
    }

    override fun getViewType(t: MultiItem): Int {
        return t.mItemType
    }

    override fun registerItemProvider(delegate: ProviderDelegate) {
        delegate.registerProvider(TextProvider())
        delegate.registerProvider(ImageProvider())
    }


}
