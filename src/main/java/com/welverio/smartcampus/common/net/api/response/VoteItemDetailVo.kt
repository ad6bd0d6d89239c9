/*
 * Holds one voter's img, name and uid from Gson, and acts as a list row whose fixed item type 28
 * lets a multi-type adapter choose its view.
 */
package com.welverio.smartcampus.common.net.api.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Description：投票对象item
 */
data class VoteItemDetailVo(
        @SerializedName("img")
        var img: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("uid")
        var uid: Int? = null
) : MultiItemEntity {

    override fun getItemType(): Int = 28
}
