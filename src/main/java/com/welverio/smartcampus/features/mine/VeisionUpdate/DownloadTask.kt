/*
 * Streams the file at a URL into a .tmp file beside its target, publishing whole percentages as it
 * goes, then renames it into place. doInBackground fixes filePath before the request, and
 * onPostExecute later hands that same path to the status listener, whether the download succeeded
 * or not. lastProgress is read and written only by onProgressUpdate, on the main thread.
 */
package com.welverio.smartcampus.features.mine.VeisionUpdate

import android.os.AsyncTask
import com.wellarel.code.utils.LogUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * 下载新版本 APK 到升级目录（UpdateUtil.upgradePath）。
 * execute(url) starts it; progress (0-100) and the final status (1 成功, 0 失败, with the file path)
 * arrive on the main thread through the two listeners, which may be set right after execute.
 */
class DownloadTask : AsyncTask<String, Int, Int>() {

    fun interface OnDownloadProgressListener {
        fun setProgress(progress: Int)
    }

    fun interface OnDownloadStatusListener {
        fun downloadStatus(status: Int, fileName: String)
    }

    private var progressListener: OnDownloadProgressListener? = null
    private var statusListener: OnDownloadStatusListener? = null
    /**
     * Highest percentage passed on so far; starting at 0 means a 0% update never reaches the
     * listener.
     */
    private var lastProgress = 0
    private var filePath: String = ""

    fun setOnDownloadProgressListener(listener: OnDownloadProgressListener) {
        progressListener = listener
    }

    fun setOnDownloadStatusListener(listener: OnDownloadStatusListener) {
        statusListener = listener
    }

    override fun doInBackground(vararg params: String): Int {
        val url = params[0]
        // The last path segment without its query becomes the file name, e.g.
        // ".../files/app.apk?t=1" gives "app.apk"; a URL ending in "/" falls back to update.apk.
        val name = url.substringAfterLast("/").substringBefore("?").ifEmpty { "update.apk" }
        val file = File(UpdateUtil.upgradePath + name)
        filePath = file.absolutePath
        // 先写到临时文件，下完再改名，避免安装半个文件
        val temp = File(filePath + ".tmp")
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            response.use {
                val body = it.body
                if (!it.isSuccessful || body == null) {
                    return TYPE_FAILED
                }
                // contentLength is -1 when the server sends no length, and then no progress is
                // published at all.
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    FileOutputStream(temp).use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            // A cancelled AsyncTask calls onCancelled rather than onPostExecute,
                            // so no status is reported on this path.
                            if (isCancelled) {
                                temp.delete()
                                return TYPE_FAILED
                            }
                            val length = input.read(buffer)
                            if (length == -1) break
                            output.write(buffer, 0, length)
                            done += length
                            if (total > 0) {
                                // The product is taken in Long before dividing: 4096 of 8192 bytes
                                // gives 50.
                                publishProgress((done * 100 / total).toInt())
                            }
                        }
                    }
                }
            }
            if (file.exists()) file.delete()
            if (!temp.renameTo(file)) {
                temp.delete()
                return TYPE_FAILED
            }
            return TYPE_SUCCESS
        } catch (e: Exception) {
            LogUtil.e("DownloadTask", e.message)
            temp.delete()
        }
        return TYPE_FAILED
    }

    override fun onProgressUpdate(vararg values: Int?) {
        val progress = values.firstOrNull() ?: return
        //只有进度有变化时才通知，避免通知栏刷新过于频繁
        if (progress > lastProgress) {
            lastProgress = progress
            progressListener?.setProgress(progress)
        }
    }

    override fun onPostExecute(result: Int) {
        statusListener?.downloadStatus(result, filePath)
    }

    companion object {
        const val TYPE_SUCCESS = 1
        const val TYPE_FAILED = 0
    }
}
