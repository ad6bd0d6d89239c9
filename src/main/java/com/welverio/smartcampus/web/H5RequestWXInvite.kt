/*
 * Immutable record of two Int ids, five strings and a Long named times; expiredTime stays as raw
 * text and is never parsed here.
 */
package com.welverio.smartcampus.web

data class H5RequestWXInvite(val studentUid: Int,
                             val uid: Int,
                             val phone: String,
                             val createUser: String,
                             val relation: String,
                             val expiredTime: String,
                             val studentName: String,
                             val times: Long)
