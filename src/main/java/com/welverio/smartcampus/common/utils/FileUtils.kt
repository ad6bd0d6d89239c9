package com.welverio.smartcampus.common.utils

import java.io.File

/**
 * File helpers of the preview screens.
 */
object FileUtils {
    /** Copies the file at [sourcePath] to [targetPath], replacing what is there. */
    fun copyFile(sourcePath: String, targetPath: String) {
        File(sourcePath).copyTo(File(targetPath), overwrite = true)
    }
}
