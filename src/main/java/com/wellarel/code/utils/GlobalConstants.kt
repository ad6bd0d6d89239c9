package com.wellarel.code.utils

import android.os.Environment
import java.io.File

object GlobalConstants {

    /** Flag values sent as Int, e.g. "choose_class_isall". */
    const val YES = 1
    const val NO = 0

    private val APP_PATH get() = Environment.getExternalStorageDirectory().absolutePath + "/dazhiyunxiao/"

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    val APP_PATH_TEMP: String get() = createDir(APP_PATH + "temp/")

    val APP_PHOTO_PATH: String get() = createDir(APP_PATH + "photo")

    val APP_LOG_PATH: String get() = createDir(APP_PATH + "log")

    val APP_CRASH_LOG_PATH: String get() = createDir(APP_PATH + "crash")

    val APP_UPDATE_PATH: String get() = createDir(APP_PATH + "update")

    /**
     * Each read creates the directory if it is missing, so callers can write into it at once.
     */
    private fun createDir(path: String): String {
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return path
    }
}
