/*
 * Bundles a phone number, a password and an optional head URL that defaults to null.
 */
package com.welverio.smartcampus.common.data

data class SupplementRegisterRequest(val phone: String,
                                     val pwd: String,
                                     val headUrl: String? = null)
