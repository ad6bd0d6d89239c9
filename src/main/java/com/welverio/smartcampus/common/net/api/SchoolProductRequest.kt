/*
 * Request carrying an optional sid that defaults to null when left out.
 */
package com.welverio.smartcampus.common.net.api

data class SchoolProductRequest(var sid: Long? = null)
