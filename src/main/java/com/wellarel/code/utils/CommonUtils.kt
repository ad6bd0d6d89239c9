/*
 * Stateless helpers for bitmaps, settings navigation, background and repeated work, and Context
 * lookups. The two repeatDelay overloads differ in scheduling: one chains Handler posts, the other
 * loops in a GlobalScope coroutine and hands each step to the main dispatcher.
 */
package com.wellarel.code.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 保存图片到指定文件夹
 * @param bmp 位图对象
 * @param path 保存路径
 * @param name 图片名称
 */
fun saveImage(bmp: Bitmap, path: String, name: String): File {
    // The directory is only used as a parent, so it must already exist; on an IOException the
    // trace is printed and the same File is returned either way.
    val appDir = File(path)
    val file = File(appDir, name)
    try {
        val fos = FileOutputStream(file)
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()
        fos.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return file
}

fun toAppDetail(context: Context) {
    val intent = Intent()
    // NEW_TASK lets this start from a non-Activity context, and the package URI selects this app's
    // details page.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    intent.data = Uri.fromParts("package", context.packageName, null)
    context.startActivity(intent)
}


fun <T> asyncTask(doInBackground: () -> T, doOnResult: (T) -> Any) {
    // The background block runs on GlobalScope's default dispatcher, bound to no lifecycle; only
    // the result callback runs on the main thread.
    GlobalScope.launch {
        val result = doInBackground()
        withContext(Dispatchers.Main) { doOnResult(result) }
    }
}

fun <T> MutableList<T>.removeWhen(predicate: (T) -> Boolean) {
    // Removes at most the first matching element; with no match the list is unchanged.
    firstOrNull(predicate)?.also { remove(it) }
}

fun repeatDelay(count: Int, handler: Handler? = null, block: (Int) -> Long) {
    // The no-argument Handler binds to the calling thread's Looper. Each run passes a 1-based step
    // to block and waits its returned delay before the next run, so block is called count times,
    // the first at once.
    val handler = handler ?: Handler()
    var current = 0
    handler.post(object : Runnable {
        override fun run() {
            if (current < count && count >= 0) {
                //执行
                handler.postDelayed(this, block(current + 1))
                current++
            }
        }
    })
}

fun repeatDelay(count: Int, delayBlock: () -> Long, executeBlock: (Int) -> Unit) {
    var current = 0
    // delayBlock is called twice per pass, once for the stop check and once for the wait;
    // executeBlock receives 0-based indexes.
    GlobalScope.launch {
        while (delayBlock() >= 0) {
            kotlinx.coroutines.delay(delayBlock())
            if (current < count && count >= 0) {
                //执行
                val index = current
                GlobalScope.launch(Dispatchers.Main) {
                    executeBlock(index)
                }
                current++
            } else {
                return@launch
            }
        }
    }
}

fun Context.getPackageInfo(): PackageInfo {
    return packageManager.getPackageInfo(
        packageName,
        PackageManager.GET_ACTIVITIES
    )
}


fun rotationBitmap(bitmap: Bitmap, orientationDegree: Float): Bitmap {
    var bitmap = bitmap//parameter of method. Immutable.
    val matrix = Matrix()
    matrix.setRotate(orientationDegree, bitmap.width / 2f, bitmap.height / 2f)
    val translateWidth = when (orientationDegree) { 90f -> 0; 180f -> bitmap.height; else -> bitmap.width }
    val values = FloatArray(9)
    matrix.getValues(values)
    // Replaces the rotation's translation with a fixed origin so the result fills the new bitmap:
    // at 90 degrees a 200x100 bitmap gets translation (100, 0) on a 100x200 canvas; 180 uses
    // (width, height); any other angle uses (0, width), the 270-degree placement.
    matrix.postTranslate(
        ((when (orientationDegree) { 90f -> bitmap.height; 180f -> bitmap.width; else -> 0 }) - values[Matrix.MTRANS_X]),
        (translateWidth - (values[Matrix.MTRANS_Y]))
    )
    val newBitmap = if (orientationDegree == 180f) Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        else Bitmap.createBitmap(bitmap.height, bitmap.width, Bitmap.Config.ARGB_8888)
    val paint = Paint()
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(bitmap, matrix, paint)
    bitmap = newBitmap
    return bitmap

}

fun getStatusBarHeight(context: Context): Int {
    return context.run {
        resources.getDimensionPixelSize(
            resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
        )
    }
}

fun Context.contextToActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext as? Activity
    else -> null
}

fun getDeviceId(context: Context): String {
    return ""

}
