/*
 * Phone and password string helpers for login; phone spacing expects at least 11 characters.
 */
package com.welverio.smartcampus.features.login.utils

import com.welverio.smartcampus.common.extensions.isValidPassword

fun String.checkPassword(): Boolean {
    return isValidPassword()
}

fun String.formatPhone(): String {
    return "${substring(0..2)} ${substring(3..6)} ${substring(7..10)}"
}

fun String.encodePhone(): String {
    if (length != 11) {
        return this
    }
    // For example, 13812345678 becomes 138****5678.
    return "${substring(0..2)}****${substring(7..10)}"
}
