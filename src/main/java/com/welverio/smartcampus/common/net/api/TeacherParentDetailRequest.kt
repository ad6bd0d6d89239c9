/*
 * Request with an optional tuid and type, both Long values that default to null.
 */
package com.welverio.smartcampus.common.net.api

data class TeacherParentDetailRequest(var tuid: Long? = null, var type: Long? = null)
