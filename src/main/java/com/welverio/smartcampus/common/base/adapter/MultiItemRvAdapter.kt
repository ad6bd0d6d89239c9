/*
 * Connects BaseMultiItemRvAdapter to MultiItem rows, using each row's mItemType as its view type.
 */
package com.welverio.smartcampus.common.base.adapter

import com.chad.library.adapter.base.BaseViewHolder

@Suppress("DEPRECATION")
@Deprecated("it will be delete")
abstract class MultiItemRvAdapter : BaseMultiItemRvAdapter<MultiItem, BaseViewHolder>() {
    init {
        finishInitialize()
    }

    override fun getViewType(t: MultiItem): Int {
        return t.mItemType
    }
}
