/*
 * Immutable holder pairing a code and phone number with an integer student id.
 */
package com.welverio.smartcampus.common.net.api

data class VerifyCodeReq (
  val code: String,
  val phone: String,
  val studentUid: Int
)
