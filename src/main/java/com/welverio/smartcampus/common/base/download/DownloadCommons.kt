/*
 * Downloads a URL into a file under a base directory over HttpURLConnection. While it reads, it
 * reports progress as a fraction to a callback that can cancel the transfer. When it ends, it
 * calls a completion callback with a success flag. If the target file already exists, it reports
 * that file as done and makes no network call.
 */
package com.welverio.smartcampus.common.base.download

import java.io.File
import java.io.IOException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

@Suppress("NAME_SHADOWING")
fun downloadFile(
    url: String,//文件下载地址
    basePath: String,//文件存放目录
    path: String,//文件存放路径
    progressBlock: ((Float) -> Boolean)? = null,//下载进度Block  返回是否取消下载操作
    endBlock: ((Boolean, File) -> Unit)? = null//下载完成的回调
) {
    val basePath = File(basePath)
    if (!basePath.exists()) {//目录不存在就创建
        basePath.mkdirs()
    }
    val file = File(basePath, path)
    // An existing file counts as a finished download; its contents and size are not checked.
    if (file.exists()) {
        endBlock?.invoke(true, file)
        return
    }
    //下载文件
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.connectTimeout = 30_000 //超时时间
        connection.connect()
        connection.inputStream.use { inputStream ->
            FileOutputStream(file).use { outputStream ->
                val data = ByteArray(1024)
                var total = 0f
                var count = inputStream.read(data)
                while (count > 0) {
                    outputStream.write(data, 0, count)
                    var progress = 1f
                    if (count >= 0) {
                        total += count
                        // Progress is bytes read so far divided by the length the server reports,
                        // e.g. 512 of 2048 bytes gives 0.25.
                        progress = total / connection.contentLength
                    }
                    // A true return deletes the partial file and returns without calling endBlock;
                    // the finally block still disconnects.
                    if (progressBlock?.invoke(progress) == true) {//取消操作
                        outputStream.close()
                        inputStream.close()
                        file.delete()
                        return
                    }
                    count = inputStream.read(data)
                }
                // Success here means at least one byte was written, so an empty response body
                // reports false.
                endBlock?.invoke(total > 0, file)
            }
        }
    } catch (e: IOException) {
        // A failed connection or read is reported as a failed download; the partial file goes.
        file.delete()
        endBlock?.invoke(false, file)
    } finally {
        connection.disconnect()
    }
}
