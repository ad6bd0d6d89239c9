/*
 * Writes a bitmap to a file as a JPEG and loads a bitmap from a URL, a file path or a resource id.
 */
package com.welverio.smartcampus.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.wellarel.code.utils.GlobalContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 保存bitmap到指定路径
 * @return Boolean
 */
fun saveBitmap(bitmap: Bitmap, path: String): Boolean {
    val file = File(path)
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(file)

        // Quality 100 is the highest JPEG quality. On a false result the finally block still
        // closes the stream.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
            return false
        }
        fos.flush()
    } catch (e: IOException) {
        e.printStackTrace()
        return false
    } finally {
        // close runs outside the catch, so an IOException from close propagates to the caller.
        if (fos != null) {
            fos.close()
        }
    }
    return true
}

/**
 * 获取图片的bitmap
 * @param path Any
 * @return Bitmap?
 */
@Throws(IOException::class)
fun getImageFromAny(path: Any): Bitmap? {
    if (path is String) {
        // Any string starting with "http", https included, is fetched over the network with a 30
        // second connect timeout. The connection is disconnected in the finally block, even when
        // decoding fails.
        if (path.startsWith("http")) {
            val url = URL(path)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 30 * 1000
            try {
                conn.connect()
                val inputStream = conn.inputStream
                return inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                conn.disconnect()
            }
        } else {
            // Any other string is treated as a local file path; decodeFile returns null when the
            // file cannot be decoded.
            return BitmapFactory.decodeFile(path)
        }
    } else if (path is Int) {
        GlobalContext.get()?.let {
            return BitmapFactory.decodeResource(it.resources, path)
        }
    }
    return null
}
