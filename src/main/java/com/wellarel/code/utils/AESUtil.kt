/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding. The key is the UTF-8 bytes of
 * password and the IV is the UTF-8 bytes of VIPARA. aesEncrypt and aesDecrypt work on strings and
 * carry the ciphertext as uppercase hex via byte2HexStr and str2ByteArray, while aesEncrypt2 and
 * aesDecrypt2 work on raw bytes. Each of them catches exceptions, prints the stack trace and
 * returns an empty string or null instead of throwing.
 */
package com.wellarel.code.utils

import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    /**
     * Its UTF-8 bytes become the IV; CBC needs exactly 16 bytes, so any other length makes
     * cipher.init throw.
     */
    var VIPARA = "9769475569322011"
        private set

    /**
     * Used only to encode plaintext in aesEncrypt, while aesDecrypt always decodes as UTF-8.
     */
    var bm = "utf-8"
        private set

    /**
     * 二进制转字符串
     */
    fun byte2HexStr(b: ByteArray): String {
        var stmp: String
        val sb = StringBuilder()
        for (n in b.indices) {
            // Masking with 0xFF maps signed bytes to 0..255. For example, byte -1 gives ff, and
            // byte 10 gives a, which is padded to 0a, so each byte yields two digits.
            stmp = Integer.toHexString(b[n].toInt() and 0xFF)
            sb.append(if (stmp.length == 1) "0$stmp" else stmp)
        }
        return sb.toString().toUpperCase()
    }

    private fun str2ByteArray(str: String): ByteArray {
        // A trailing odd character is ignored. "0AFF" gives [10, -1] because 255 narrows to -1,
        // and a non-hex pair throws NumberFormatException.
        val byteArray = ByteArray(str.length / 2)
        for (i in byteArray.indices) {
            val subStr = str.substring(2 * i, 2 * i + 2)
            byteArray[i] = Integer.valueOf(subStr, 16).toByte()
        }
        return byteArray
    }

    fun aesEncrypt(content: String, password: String): String {
        try {
            val iv = IvParameterSpec(VIPARA.toByteArray(charset = Charsets.UTF_8))
            // The key must be 16, 24 or 32 bytes after UTF-8 encoding; other lengths make init
            // throw, and the method then returns an empty string.
            val key = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)

            val byteContent = content.toByteArray(charset = Charset.forName(bm))

            val result = cipher.doFinal(byteContent)

            return byte2HexStr(result)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun aesDecrypt(content: String, password: String): String? {
        try {
            // Malformed hex, a wrong key or bad padding all end in the catch and return null.
            val byteContent = str2ByteArray(content)

            val iv = IvParameterSpec(VIPARA.toByteArray(Charsets.UTF_8))
            val key = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            val result = cipher.doFinal(byteContent)
            return String(result, Charset.forName("utf-8"))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun aesDecrypt2(byteArray: ByteArray, password: String): ByteArray? {
        try {
            val iv = IvParameterSpec(VIPARA.toByteArray(charset = Charsets.UTF_8))
            val key = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            return cipher.doFinal(byteArray)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun aesEncrypt2(byteArray: ByteArray, password: String): ByteArray? {
        try {
            val iv = IvParameterSpec(VIPARA.toByteArray(charset = Charsets.UTF_8))
            val key = SecretKeySpec(password.toByteArray(Charsets.UTF_8), "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            return cipher.doFinal(byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
