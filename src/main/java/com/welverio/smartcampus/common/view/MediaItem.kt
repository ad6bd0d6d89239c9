/*
 * One picked medium; MediaAdapter treats type 1 as video, showing coverPath.
 */
package com.welverio.smartcampus.common.view

data class MediaItem(
    val path: String,
    val type: Int = 0,
    val coverPath: String? = null
)
