/*
 * Serves as the base list item, with layoutType as its view type and -1 when it is unset.
 */
package com.wellarel.code.network.response

import com.chad.library.adapter.base.entity.MultiItemEntity

open class TempNotice(var layoutType : Int = -1) : MultiItemEntity{

    override fun getItemType(): Int {
        return layoutType
    }

}
