/*
 * Holds one video's id, data string, size, duration and dimensions, zero by default.
 */
package com.wellarel.code.utils

data class LocalVideoInfo(
        var videoId: Int ,
        var data: String ,
        var wdith: Int = 0,
        var height: Int = 0,
        var size: Long = 0,
        var duration: Long = 0
)
