/*
 * Response object for one class as read from JSON by Gson, holding its number, name, head count
 * and a user id.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null.
 */
data class ClassInfoVo(
        /**
         * 班级编号
         */
        @SerializedName("cid")
        var cid: Int? = null,
        /**
         * 	班级名称
         */
        @SerializedName("cname")
        var cname: String? = null,
        /**
         * 班级人数
         */
        @SerializedName("num")
        var num: Int? = null,
        /**
         * 用户id
         */
        @SerializedName("tuid")
        var tuid: Int? = null
)
