/*
 * Immutable value object holding one accid string, compared by value.
 */
package com.welverio.smartcampus.web

data class H5RequestChat(val accid: String)
