package com.welverio.smartcampus.features.login.utils

import java.util.regex.Pattern

private const val PASSWORD_FORMAT = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,16}\$"

fun String.checkPassword(): Boolean {
    return Pattern.matches(PASSWORD_FORMAT, this)
}

fun String.formatPhone(): String {
    // Needs at least 11 characters or substring throws. "13812345678" gives "138 1234 5678".
    return "${substring(0..2)} ${substring(3..6)} ${substring(7..10)}"
}

fun String.encodePhone(): String {
    if (length != 11) {
        return this
    }
    // "13812345678" becomes "138****5678". Other lengths come back unchanged.
    return "${substring(0..2)}****${substring(7..10)}"
}
