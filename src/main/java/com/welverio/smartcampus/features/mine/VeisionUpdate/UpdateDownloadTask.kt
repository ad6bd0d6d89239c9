/*
 * Downloads a file over HTTP with OkHttp on a background thread, reporting percent progress and a
 * success or failure code. doInBackground first asks getContentLength for the size with a separate
 * request. It then streams the body into a file under UpdateUtil.upgradePath and publishes
 * progress after every chunk. onProgressUpdate forwards only increases to updateProgressListener,
 * and onPostExecute hands the result code together with mFileName to updateListener.
 */
package com.welverio.smartcampus.features.mine.VeisionUpdate

import android.os.AsyncTask

import com.netease.nim.uikit.common.util.log.LogUtil

import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 自定义异步任务进行下载
 */
class UpdateDownloadTask() : AsyncTask<String, Int, Int?>() {

    /**
     * Result codes passed to updateListener: 1 for a completed download, 0 for any failure.
     */
    private val TYPE_SUCCESS = 1
    private var TYPE_FAILD = 0
    private var isCanceled = false
    private var isPaused = false
    private var lastProgress = 0

    var updateProgressListener: ((Int) -> Unit)? = null
    var mFileName: String? = null
    var updateListener: ((Int?, String?) -> Unit)? = null

    override fun doInBackground(vararg params: String): Int {
        val downloadUrl = params[0]
        val lastIndex = downloadUrl.lastIndexOf("/")
        // substring keeps the last slash, so for .../app.apk fileName is "/app.apk", and it is
        // appended directly to upgradePath.
        val fileName = downloadUrl.substring(lastIndex)
        var fileOutS: RandomAccessFile? = null
        var ins: InputStream? = null
        var file: File? = null

        try {
            val downPath: String = UpdateUtil.upgradePath + fileName
            file = File(downPath) //创建下载文件储存
            val contentLength = getContentLength(downloadUrl)

            // A zero length means the size request was not successful; any partial file is deleted
            // and the task reports failure.
            if (contentLength == 0L) {
                cleanup(null, file)
                return TYPE_FAILD
            }
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(downloadUrl)
                .build()
            val response = client.newCall(request).execute()
            fileOutS = RandomAccessFile(file, "rw")
            ins = response.body?.byteStream()
            var total = 0
            val b = ByteArray(1024 * 1)
            while (true) {
                val length = ins!!.read(b)
                if (length == -1) {
                    break
                } else {
                    //点击取消就停止下载
                    if (isCanceled) {
                        cleanup(ins, file)
                        return TYPE_FAILD
                    }
                    //点击暂停就停止下载，并删除文件
                    if (isPaused) {
                        cleanup(ins, file)
                        return TYPE_FAILD
                    }
                    total += length
                    //将下载获得的byte数组写入文件
                    fileOutS.write(b, 0, length)
                    //计算已下载的百分比：已经下载的长度/文件总长度 *100
                    val progress = (total.toLong() * 100 / contentLength).toInt()
                    // The percentage is computed in Long so that total * 100 cannot overflow Int
                    // on large files; for example, 512000 of 1024000 bytes gives 51200000 /
                    // 1024000 = 50.
                    publishProgress(progress)
                }
            }
            response.body?.close()
            LogUtil.d("DownProgress", "TYPE_SUCCESS")
            ins?.close()
            return TYPE_SUCCESS
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including one from the size request or from opening the file, deletes
            // the partial file and falls through to return 0, while the finally block still closes
            // the RandomAccessFile.
            cleanup(ins, file)
        } finally {
            try {
                fileOutS?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return TYPE_FAILD
    }

    //关闭流，删除文件
    private fun cleanup(inS: InputStream?, f: File?) {
        try {
            inS?.close()
            f?.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getContentLength(downloadUrl: String): Long {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(downloadUrl)
            .build()
        val response = client.newCall(request).execute()
        // Returns the body's declared length only for a successful response; otherwise it returns
        // 0, which doInBackground treats as failure.
        if (response != null && response.isSuccessful) {
            val contentLength = response.body?.contentLength()
            response.close()
            return contentLength!!
        }
        response.close()
        return 0
    }


    /**
     * Runs on the main thread with the values from publishProgress. Because lastProgress starts at
     * 0, a progress of 0% is never forwarded.
     */
    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        val progress = values[0]
        progress?.let {
            if (progress > lastProgress) {//只有进度有变化时才发送通知，避免频率过高导致卡顿
                updateProgressListener?.let { it(progress) }
                this.lastProgress = progress
            }
        }
    }

    override fun onPostExecute(result: Int?) {
        super.onPostExecute(result)
        updateListener?.let { it(result, mFileName) }
    }
}
