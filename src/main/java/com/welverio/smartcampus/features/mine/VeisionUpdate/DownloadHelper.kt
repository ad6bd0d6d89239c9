/*
 * Downloads an APK through the system DownloadManager and then installs it, starting as soon as
 * the object is constructed. The constructor calls downloadAPK, which either reuses an existing
 * file at the given path or enqueues a download and registers a completion receiver. That receiver
 * calls checkStatus, which looks up this object's download by its id. On success, or when the file
 * already exists, checkPermission makes sure the app may install unknown packages, asking through
 * the settings screen when needed, before installAPK launches the system installer.
 * downloadManager, downloadId and pathstr are the state these steps share.
 */
package com.welverio.smartcampus.features.mine.VeisionUpdate

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.wellarel.code.router.TransformFragment
import com.wellarel.code.utils.ActivityHelper
import com.wellarel.code.utils.LogUtil
import com.welverio.smartcampus.R

import java.io.File

class DownloadHelper(private val mContext: Activity, url: String, name: String) {
    private var downloadManager: DownloadManager? = null
    /**
     * Id returned by enqueue; checkStatus filters its query by it, because the completion
     * broadcast is sent for every DownloadManager download, not just this one.
     */
    private var downloadId: Long = 0
    private var pathstr: String? = null
    private var name = name

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkStatus()
        }
    }

    init {
        this.downloadAPK(url, name)
    }

    private fun downloadAPK(url: String, name: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        //设置是否允许漫游状态下下载
        request.setAllowedOverRoaming(false)
        //设置下载文件的显示方式。是否显示在通知栏
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        //设置通知栏标题
        request.setTitle(mContext.getString(R.string.app_name))
        //设置文件的描述
        request.setDescription("版本更新中")
        //设置是否在下载管理界面中显示
        request.setVisibleInDownloadsUi(true)
        // name is used as a full file path. Its absolute form is kept in pathstr for installAPK,
        // and if a file already exists there the download is skipped entirely.
        val file = File(name)
        pathstr = file.absolutePath
        if (file.exists()) {
            this.checkPermission()
        } else {
            //设置文件的保存路径
            request.setDestinationUri(Uri.fromFile(file))
            if (downloadManager == null)
                downloadManager =
                    mContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            if (downloadManager != null)
                downloadId = downloadManager!!.enqueue(request)
            // The receiver is registered only when a download is enqueued, and checkStatus
            // unregisters it once the download ends in failure or success.
            mContext.registerReceiver(
                receiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }

    }

    private fun checkStatus() {
        val query = DownloadManager.Query().setFilterById(downloadId)

        val c = downloadManager!!.query(query)
        if (c.moveToFirst()) {
            val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
            // Any status other than failed or successful falls through, so the receiver stays
            // registered for the next completion broadcast.
            when (status) {
                DownloadManager.STATUS_FAILED -> {
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show()
                    mContext.unregisterReceiver(receiver)
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    this.checkPermission()
                    mContext.unregisterReceiver(receiver)
                }
            }
        }
        c.close()
    }

    private fun installAPK() {
        val install = Intent(Intent.ACTION_VIEW)
        install.addCategory(Intent.CATEGORY_DEFAULT)
        val apkFile = File(pathstr!!)

        val uri: Uri
        //描述对应权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.welverio.smartcampus.fileprovider", apkFile)
        } else {
            uri = Uri.fromFile(apkFile)
        }
        install.setDataAndType(uri, "application/vnd.android.package-archive")
        install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        mContext!!.startActivityForResult(install, 10)
    }

    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasInstallPermission = mContext.packageManager.canRequestPackageInstalls()
            if (hasInstallPermission) {//安装权限已被允许
                LogUtil.d(this, "8.0手机已经拥有安装未知来源应用的权限，直接安装！")
                installAPK()
            } else {//安装权限未被允许
                val packageURI = Uri.parse("package:" + mContext.packageName)
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)

                // The settings screen is opened from the current top activity, and installation
                // continues only if the callback reports the permission as granted; if there is no
                // top activity, nothing happens.
                ActivityHelper.getTopActivity()?.let {
                    TransformFragment.jump(intent, it as FragmentActivity) { _, granted ->
                        if (granted) {
                            installAPK()
                        }
                    }
                }

            }
        } else {
            installAPK()
        }
    }
}
