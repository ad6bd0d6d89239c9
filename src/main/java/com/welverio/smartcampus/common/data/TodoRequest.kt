/*
 * Carries stuId, sid and a Long cid as one immutable request value.
 */
package com.welverio.smartcampus.common.data

data class TodoRequest(val stuId: Int,val sid: Int,val cid: Long) {
    /**
     * A separate record: of its twelve fields, only name and time may be null.
     */
    data class Todo(
        val content: String,
        val ctime: String,
        val id: Int,
        val msgType: Int,
        val receiverType: Int,
        val sid: Int,
        val stuId: Int,
        val title: String,
        val todo: Int,
        val userIds: String,
        val name: String?,
        val time:String?
    )
}
