/*
 * Routes log calls to the Logger library behind one isDebug switch and turns any tag object into a
 * string. The first use of LogUtil registers the Android adapter. write2Local prefixes a log with
 * the time, version code and a fixed commit line, then saves it to a file off the calling thread.
 */
package com.wellarel.code.utils

import android.content.pm.PackageManager
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

object LogUtil {

    /**
     * Read from the package manager once and cached; it is 0 when there is no context or no
     * package info.
     */
    val versionCode: Int by lazy {
        GlobalContext.get()?.run {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)?.versionCode
        } ?: 0
    }

    init {
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    var isDebug = true

    fun i(tag: Any, msg: String?) {
        if (isDebug) Logger.i(getTag(tag), msg)
    }

    fun d(tag: Any, msg: String?) {
        if (isDebug) Logger.d(getTag(tag), msg)
    }

    /**
     * The block runs only when isDebug is true, so a costly message is never built otherwise.
     */
    fun d(tag: Any, msgBlock: () -> String) {
        if (isDebug) Logger.d(getTag(tag), msgBlock())
    }

    fun e(tag: Any, msg: String?) {
        if (isDebug) Logger.e(getTag(tag), msg)
    }

    fun v(tag: Any, msg: String?) {
        if (isDebug) Logger.v(getTag(tag), msg)
    }

    private fun getTag(`object`: Any): String {
        // A String tag is used as is. Any other object gives its class name, e.g. GsonUtil gives
        // "com.wellarel.code.utils.GsonUtil".
        return if (`object` is String) `object` else `object`.javaClass.name
    }


    /****************************
     * 将日志信息写到本地
     */
    fun write2Local(log: String) {
        var dateStr = String.format("%tc", System.currentTimeMillis())
        val sb = StringBuilder()
        sb.append("date : ").append(dateStr).append("\n")
                .append("versionCode: ").append(versionCode).append("\n")
                .append("last commit id : ").append("8129fbd").append("\n")
                .append(log)

        // The header is built before launch. The write happens later on the IO pool, tied to no
        // lifecycle, so the caller never waits for it.
        GlobalScope.launch(Dispatchers.IO){
            val mNowTime = System.currentTimeMillis()
            // The name is the ISO date, an underscore and HH:mm:ss. Two calls in the same second
            // open the same file, and the later one overwrites it.
            val masFile = File(GlobalConstants.APP_LOG_PATH, String.format("%tF_%tT.txt", mNowTime, mNowTime))
            FileOutputStream(masFile).use { mmos ->
                mmos.write(sb.toString().toByteArray())
            }
        }
    }

}
