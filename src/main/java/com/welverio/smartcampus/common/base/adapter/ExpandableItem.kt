/*
 * Base for expandable entries in the com.chad adapter library. It fixes the item type and nesting
 * level at construction and reports them through the library's getItemType and getLevel overrides.
 */
package com.welverio.smartcampus.common.base.adapter

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

open class ExpandableItem<C> : AbstractExpandableItem<C>, MultiItemEntity {

    private val _itemType: Int
    private val level: Int

    constructor(itemType: Int, level: Int) {
        this._itemType = itemType
        this.level = level
    }

    override fun getLevel(): Int = level

    override fun getItemType(): Int = _itemType

}
