/*
 * Event that pairs a tab type code, such as TYPE_HOMEWORK or TYPE_MESSAGE, with an unread count.
 */
package com.welverio.smartcampus.common.event

/**
 * 标签未读数更新
 */
class TabUnReadCountEvent(
    val type: Int,
    val unReadCount: Int
)

const val TYPE_HOMEWORK = 100//家庭作业

const val TYPE_MESSAGE = 101//消息
