/*
 * Body naming one notice and the user ids to notify.
 */
package com.welverio.smartcampus.common.feature.classnotice.request

data class NotifyUnreadUserRequest(
    val noticeId: Long,
    val userIds: List<Long>
)
