package com.welverio.smartcampus.common.feature.rainbow.response

import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.google.gson.annotations.SerializedName

/**
 * Desc:绑定卡片列表
 */
data class BoundCard(
    @SerializedName("cardNo")
    val cardIsn: String,
    @SerializedName("icid")
    val cardId: Long,
    @SerializedName("status")
    val cardStatus: Int
) : MultiItem()
