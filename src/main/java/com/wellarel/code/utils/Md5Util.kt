package com.wellarel.code.utils

import java.security.MessageDigest

object Md5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    fun getStringMd5(source: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
        val builder = StringBuilder(digest.size * 2)
        digest.forEach {
            builder.append(String.format("%02x", it.toInt() and 0xff))
        }
        return builder.toString()
    }
}
