/*
 * Holds one vote option parsed by Gson: its text, status, count and id, plus the voters who chose
 * it, each as a VoteItemDetailVo.
 */
package com.welverio.smartcampus.common.net.api.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Description：投票选项item
 */
data class VoteItemVo(
        @SerializedName("item")
        var item: String? = null,

        @SerializedName("status")
        var status: Int? = null,

        @SerializedName("users")
        var users: ArrayList<VoteItemDetailVo>? = null,

        @SerializedName("vcount")
        var vcount: Int? = null,

        @SerializedName("viid")
        var viid: Int? = null
) : MultiItemEntity {

    /**
     * Fixed type 15 sets option rows apart from voter rows, which report 28.
     */
    override fun getItemType(): Int = 15
}
