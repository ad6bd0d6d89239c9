package com.welverio.smartcampus.common.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存大小计算与清理
 *
 * The cache is the app's internal cache directory plus, while external storage is mounted, its
 * external cache directory. Both calls walk the file tree, so they belong off the main thread.
 */
object DataCleanManager {

    /**
     * The size of both cache directories, formatted like "0K", "12.5K", "3.26M" or "1.02G".
     */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (isExternalMounted()) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    /**
     * Deletes everything inside both cache directories; the directories themselves stay.
     */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        if (isExternalMounted()) {
            deleteContents(context.externalCacheDir)
        }
    }

    private fun isExternalMounted() =
        Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    /**
     * Anything under one kilobyte shows as "0K".
     */
    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) return "0K"
        val megaByte = kiloByte / 1024
        if (megaByte < 1) return "${scale(kiloByte)}K"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return "${scale(megaByte)}M"
        val teraByte = gigaByte / 1024
        if (teraByte < 1) return "${scale(gigaByte)}G"
        return "${scale(teraByte)}T"
    }

    private fun scale(value: Double): String =
        BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
