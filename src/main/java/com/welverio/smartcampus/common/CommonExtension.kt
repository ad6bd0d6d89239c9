/*
 * Asks the media scanner, by broadcast, to index a file given as a path or File; a null argument
 * sends nothing.
 */
package com.welverio.smartcampus.common

import android.content.Context
import android.content.Intent
import android.net.Uri

import java.io.File

fun Context.scanPhoto(path: String?) {
    path?.also {
        val uri = Uri.fromFile(File(it))
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }
}

fun Context.scanPhoto(file: File?) {
    file?.also {
        val uri = Uri.fromFile(it)
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }
}
