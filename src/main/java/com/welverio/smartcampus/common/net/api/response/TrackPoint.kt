/*
 * One Gson-mapped track point, carrying device angle, coordinate, sequence order, speed and a
 * millisecond timestamp; every field is nullable.
 */
package com.welverio.smartcampus.common.net.api.response

import com.google.gson.annotations.SerializedName

/**
 * coordinate packs longitude and latitude into a single string, so callers must split it.
 */
data class TrackPoint(
    /**
     * 百度轨迹返回的设备角度
     */
    @SerializedName("angle")
    var angle: Float? = null,

    /**
     * 百度坐标  经度 纬度 百度坐标系
     */
    @SerializedName("coordinate")
    var coordinate: String? = null,

    /**
     * 轨迹顺序
     */
    @SerializedName("order")
    var order: Int? = null,

    /**
     * 设备速度
     */
    @SerializedName("speed")
    var speed: Float? = null,

    /**
     * 毫秒级时间戳
     */
    @SerializedName("time")
    var time: Long? = null
)
