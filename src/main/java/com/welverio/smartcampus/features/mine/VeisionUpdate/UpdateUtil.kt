/*
 * Holds shared state and helpers for the app update flow: a listener that receives the download
 * URLs passed to startDownload, the update directory path, a progress notification builder and a
 * downloading flag. startDownload does nothing until startDownloadListener is set. Because this is
 * a singleton, the listener and the flag are shared by every caller.
 */
package com.welverio.smartcampus.features.mine.VeisionUpdate

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.wellarel.code.utils.GlobalConstants
import com.welverio.smartcampus.R
import com.welverio.smartcampus.features.MainActivity

import java.io.File

object UpdateUtil {
    var startDownloadListener: ((String) -> Unit)? = null

    fun startDownload(downloadUrl: String) {
        startDownloadListener?.invoke(downloadUrl)
    }

    /**
     * Recomputed on each read, and the directory is created if it is missing; the value always
     * ends with a separator. mkdir creates only the final directory, so its parent must already
     * exist.
     */
    val upgradePath: String
        get() {
            val path = GlobalConstants.APP_UPDATE_PATH + File.separator
            autoCreatePath(path)
            return path
        }

    private fun autoCreatePath(path: String) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        if (file.exists())
            return
        file.mkdir()
    }

    fun showUpdateNotification(
        title: String,
        progress: Int,
        context: Context,
        mNotificationManager: NotificationManager?
    ) {
        val mBuilder: NotificationCompat.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a notification needs a channel, and this channel is created
            // again with the same id on every call.
            val CHANNEL_ID = "update_id"
            val mChannel =
                NotificationChannel(CHANNEL_ID, "Primary Channel",
                    NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.lightColor = Color.GREEN
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            mNotificationManager?.createNotificationChannel(mChannel)
            mBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
        } else
            mBuilder = NotificationCompat.Builder(context)


        mBuilder.setWhen(System.currentTimeMillis())
        mBuilder.setTicker("大智云校")
        mBuilder.setOngoing(false)
        mBuilder.setSmallIcon(R.mipmap.app_logo)
        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.app_logo)
        mBuilder.setLargeIcon(largeIcon)
        mBuilder.setContentTitle(title)
        // A progress of 0 or below shows only the title, with no text or progress bar.
        if (progress > 0) {
            mBuilder.setContentText("$progress%")
            mBuilder.setProgress(100, progress, false)
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        mBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        mBuilder.priority = Notification.PRIORITY_MAX
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
        if (Build.VERSION.SDK_INT >= 21)
            mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC)
        val notification = mBuilder.build()
        // A progress of -1 marks a finished notification that clears when tapped, and any other
        // value keeps it from being swiped away. Posting with id 1 means each call replaces the
        // previous notification.
        notification.flags = if (progress == -1) Notification.FLAG_AUTO_CANCEL else Notification.FLAG_NO_CLEAR
        mNotificationManager?.notify(1, notification)
    }

    /**
     * Only setDownloadStatus changes this flag; callers read it through isDownloading.
     */
    private var mIsDownloading: Boolean = false

    fun setDownloadStatus(downloading: Boolean) {
        mIsDownloading = downloading
    }

    fun isDownloading() = mIsDownloading
}
