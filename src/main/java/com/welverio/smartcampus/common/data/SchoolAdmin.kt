/*
 * Holds a phone number and a name, both as non-null strings.
 */
package com.welverio.smartcampus.common.data

data class SchoolAdmin(
    val phone: String,
    val name: String
)
