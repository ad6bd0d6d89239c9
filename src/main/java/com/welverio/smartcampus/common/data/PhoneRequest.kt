/*
 * Wraps a single non-null phone string with generated equality, hashing and copy.
 */
package com.welverio.smartcampus.common.data

data class PhoneRequest(val phone : String)
