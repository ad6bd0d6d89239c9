package com.welverio.smartcampus.common.net.api.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ReadNameData(var type: Int? = null, var content: String? = null) : MultiItemEntity {
    /**
     * A null type maps to item type 0.
     */
    override fun getItemType(): Int = type ?: 0
}
