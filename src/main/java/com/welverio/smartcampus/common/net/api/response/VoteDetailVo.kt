package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Description：投票详情类
 */
data class VoteDetailVo(
        @SerializedName("cname")
        var cname: ArrayList<String>? = null,

        @SerializedName("endtime")
        var endtime: String? = null,

        @SerializedName("headUrl")
        var headUrl: String? = null,

        @SerializedName("imgs")
        var imgs: ArrayList<String>? = null,

        @SerializedName("status")
        var status: Int? = null,

        @SerializedName("tid")
        var tid: Int? = null,

        @SerializedName("time")
        var time: String? = null,

        @SerializedName("tname")
        var tname: String? = null,

        @SerializedName("vcount")
        var vcount: Int? = null,

        @SerializedName("vid")
        var vid: Int? = null,

        @SerializedName("vname")
        var vname: String? = null,

        @SerializedName("voteitem")
        var voteitem: ArrayList<VoteItemVo>? = null,

        @SerializedName("vtype")
        var vtype: Int? = null
)
