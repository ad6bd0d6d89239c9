/*
 * String helpers: separator constants, comma joining, regex checks for phone, code and password,
 * permission display labels, and MD5 hex hashing.
 */
package com.welverio.smartcampus.common.extensions

import android.Manifest
import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * Whole string of 8 to 16 ASCII letters and digits, rejected when it is all digits or all letters.
 */
private const val PASSWORD_FORMAT = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,16}\$"
/**
 * Optional plus sign with digits, then 1 and ten more digits; Pattern.matches needs the whole
 * string to match.
 */
private const val PHONE_FORMAT = "(\\+\\d+)?1\\d{10}\$"
private const val CODE_FORMAT = "^\\d{6}\$";

inline fun String.Companion.colon() = ":"
inline fun String.Companion.comma() = ","
inline fun String.Companion.empty() = ""

/**
 * Adds a comma after each item then strips the last, so [a, b] gives a,b and an empty list gives
 * an empty string.
 */
fun List<String>.combine() =
    fold(String.empty()) { t, v -> "$t$v${String.comma()}" }.removeSuffix(String.comma())

fun String.isPhoneNumber(): Boolean {
    return Pattern.matches(PHONE_FORMAT, this)
}

fun String.isValidCode(): Boolean {
    return Pattern.matches(CODE_FORMAT, this)
}

fun String.isValidPassword(): Boolean {
    return Pattern.matches(PASSWORD_FORMAT, this)
}

/**
 * Matches whole strings, including permissions joined by comma and space in the listed order; any
 * other string comes back unchanged.
 */
fun String.getDisplayName(): String {
    return when (this) {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE -> "存储"
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS -> "通讯录"
        Manifest.permission.CAMERA -> "相机"
        Manifest.permission.CAMERA + ", " + Manifest.permission.RECORD_AUDIO + ", " + Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE -> "相机、录音和存储"
        Manifest.permission.RECORD_AUDIO + ", " + Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE -> "录音和存储"
        Manifest.permission.RECORD_AUDIO + ", " + Manifest.permission.READ_EXTERNAL_STORAGE -> "录音和存储"
        Manifest.permission.CAMERA + ", " + Manifest.permission.READ_EXTERNAL_STORAGE -> "相机和存储"
        Manifest.permission.CAMERA + ", " + Manifest.permission.RECORD_AUDIO + ", " + Manifest.permission.READ_EXTERNAL_STORAGE -> "相机、录音和存储"
        Manifest.permission.RECORD_AUDIO -> "录音"
        Manifest.permission.CAMERA + ", " + Manifest.permission.READ_EXTERNAL_STORAGE + ", " + Manifest.permission.WRITE_EXTERNAL_STORAGE -> "相机和存储"
        Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION -> "位置信息"
        else -> this
    }
}

fun String.encode(): String {
    val hash = MessageDigest.getInstance("MD5").digest(this.toByteArray(Charsets.UTF_8))

    val hex = StringBuffer()
    for (b in hash) {
        // Masking with 0xFF maps the signed byte to 0..255, e.g. -1 to ff, and padding turns 10
        // into 0a, giving 32 lowercase hex characters.
        var hexString = Integer.toHexString(b.toInt() and 0xFF)
        if (hexString.length < 2) {
            hexString = "0$hexString"
        }
        hex.append(hexString)
    }
    return hex.toString()
}
