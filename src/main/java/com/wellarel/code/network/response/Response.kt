package com.wellarel.code.network.response

import com.google.gson.annotations.SerializedName

/**
 * 网络接口返回数据包装表
 */
data class Response<T>(

    /**
     * 服务器返回的 code
     */
    @SerializedName("responseCode")
    val code: Int = 404,

    /**
     * 服务器返回的 message  错误信息
     */
    @SerializedName("responseMessage")
    val message: String = "",

    /**
     * 服务器返回的 data 实体 json 数据.
     */
    var data: T? = null
) {

    /**
     * Only code 200 counts; a default-built or empty() response carries 404 and fails.
     */
    fun success() = code == 200

    companion object {
        fun <T> empty(): Response<T> = Response()
    }

}
