/*
 * Every field has a default (userId 0, type 0, relationFlag false), yet any field may also be
 * passed as null.
 */
package com.welverio.smartcampus.common.net.api

data class DeleteRequest (
    val userId: Long?=0,
    val type: Int?=0, // 0是删除一个关系，1是删除全部关系
    val relationFlag: Boolean?=false
)
