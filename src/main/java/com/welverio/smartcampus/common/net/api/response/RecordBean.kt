package com.welverio.smartcampus.common.net.api.response

import android.graphics.Bitmap

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RecordBean(
    val icardRecord: IcardRecord? = null,
    var viewType: Int = 0,
    var isShowTitle: Boolean = false,
    var mapBitmap: Bitmap? = null,
    var isGoBackSchool: Boolean = false,
    var refreshSite: Boolean? = false
) : MultiItemEntity {

    /**
     * The adapter picks the row layout from viewType, and records that never set it use type 0.
     */
    override fun getItemType(): Int {
        return viewType
    }
}
