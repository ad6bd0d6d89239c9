/*
 * Pairs a phone string with an integer identity; equality compares both fields.
 */
package com.welverio.smartcampus.common.data

data class PhoneIdentityRequest(val phone : String, val identity : Int)
