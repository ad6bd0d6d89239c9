/*
 * A mutable holder for target class ids and a publish success flag.
 */
package com.welverio.smartcampus.extensions.classnotice

data class PublishedStatus(
    var classIds: List<Long>? = null, // 班级id列表
    var success: Boolean = false // 是否发布成功
)
