/*
 * Pairs a required expire time string with an optional Int tgid, defaulting to null.
 */
package com.welverio.smartcampus.common.net.api

data class startEnableFaceRequest (
  var expireTime: String,

  var tgid: Int? = null
)
