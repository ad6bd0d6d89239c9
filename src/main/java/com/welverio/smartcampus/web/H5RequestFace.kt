/*
 * Immutable data class of two strings, two Int fields and one Long uid.
 */
package com.welverio.smartcampus.web

data class H5RequestFace(val relation: String,
                         val sid: Int,
                         val uid: Long,
                         val studentName: String,
                         val type: Int)
