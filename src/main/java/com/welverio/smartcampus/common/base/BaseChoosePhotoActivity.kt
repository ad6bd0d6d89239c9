/*
 * Base activity for picking images or videos: showChooseDialog checks camera and storage
 * permissions, and audio for video, then opens a bottom menu that either captures through
 * MediaStoreCompat or opens the gallery via PictureSelector. onActivityResult turns returned paths
 * into an onResult call, or a cropped file into onCrop. The MediaStoreCompat built when the menu
 * opens is shared state, and results arriving before it exists are ignored.
 */
package com.welverio.smartcampus.common.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.toFile

import com.wellarel.code.base.BaseActivity
import com.welverio.smartcampus.common.feature.permission.PermissionDialog
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.utils.CameraActivity
import com.welverio.smartcampus.common.utils.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

import java.io.File

/**
 * 图片选择基类
 * @package com.welverio.smartcampus.common.base
 */
abstract class BaseChoosePhotoActivity : BaseActivity() {

    // 选择图片帮助类
    var mMediaStoreCompat: MediaStoreCompat? = null

    // 权限申请对话框
    private val permissionDialog: PermissionDialog by lazy {
        PermissionDialogBuilder(this as Context).create()
    }

    // 权限帮助类
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * 选择图片结果回调
     * @param path [List<String>]
     */
    abstract fun onResult(path: MutableList<String>)

    /**
     * 剪切图片结果回调
     * @property file [File]
     */
    open fun onCrop(file: File) = Unit

    /**
     * 显示图片选择对话框
     */
    fun showChooseDialog(count: Int = 1, type: Int = 1) {
        // 是否拍视频
        val isVideo = type != 1
        // 是否录音
        val isAudio = !isVideo || rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
        // 最终申请权限集合
        val permissions = if (isVideo) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }.plus(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))

        // Type 1 means photo and needs no audio, so isAudio is true; any other type needs
        // RECORD_AUDIO already granted. Example: type 2 with only camera and storage granted falls
        // to the request branch.
        if (rxPermissions.isGranted(Manifest.permission.CAMERA) &&
            isAudio &&
            rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            showChooseDialogWithPermission(count, type)
        } else {
            // requestEachCombined emits one combined result, granted only if every permission in
            // the array was granted; when a rationale may still be shown nothing happens,
            // otherwise the dialog names the denied permissions.
            rxPermissions.requestEachCombined(*permissions).subscribe { permission ->
                if (permission.granted) {
                    // 用户已经同意该权限
                    showChooseDialogWithPermission(count, type)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    return@subscribe
                } else {
                    permissionDialog.apply {
                        setPermissionName(permission.name)
                        setCancelToFinish(false)
                        show()
                    }
                }

            }
        }

    }

    /**
     * 显示图片选择对话框，在拥有权限下
     */
    private fun showChooseDialogWithPermission(count: Int = 1, type: Int = 1) {
        // 图片选择帮助类
        mMediaStoreCompat = MediaStoreCompat(this).apply {
            // Rebuilt each time the menu opens; type 2 or 3 sets CameraActivity's boolean type
            // extra to true and labels the first item 拍摄 instead of 拍照.
            setCaptureStrategy(
                CaptureStrategy(
                    true, "com.welverio.smartcampus.fileprovider", "JJCamera",
                    Intent(this@BaseChoosePhotoActivity, CameraActivity::class.java).putExtra(
                        "type", type == 2 || type == 3
                    )
                )
            )
        }
        // 底部菜单
        BottomMenuDialog(
            this,
            null,
            arrayOf(if (type == 2 || type == 3) "拍摄" else "拍照", "从手机相册选择")
        ) { _, position ->
            when (position) {
                // Position 0 captures and is answered under REQUEST_CODE_CAPTURE; any other
                // position opens the gallery with count and type passed through.
                0 -> mMediaStoreCompat?.dispatchCaptureIntent(
                    this,
                    REQUEST_CODE_CAPTURE
                )
                else -> PictureSelector.select(this, count, type)
            }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of every request code are dropped while no MediaStoreCompat exists or the result
        // is not RESULT_OK.
        val compat = mMediaStoreCompat ?: return
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            PictureSelector.REQUEST_CODE_CHOOSE -> { // 选择照片完成
                onResult(PictureSelector.getSelectPath(data) ?: return)
            }
            // Reads the output Uri extra stored under the ucrop key and converts it to a File; a
            // missing extra ends the handling.
            69 -> { // 图片剪切完毕
                onCrop(
                    (data?.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")?.toFile()
                        ?: return)
                )
            }
            REQUEST_CODE_CAPTURE -> { // 图像拍照完成
                // With the default capture the stored currentPhotoPath is used, otherwise the path
                // extra; when that is null the paths extra must hold exactly two entries, so a
                // list of one or three is ignored.
                when {
                    // 图像地址
                    (if (compat.isDefault) compat.currentPhotoPath else data?.getStringExtra("path")) != null -> {
                        onResult(mutableListOf(
                            if (compat.isDefault) compat.currentPhotoPath else data?.getStringExtra(
                                "path"
                            )!!))
                    }
                    // 视频加截图地址
                    else -> data?.getStringArrayListExtra("paths").let { list ->
                        when (list?.size) {
                            2 -> onResult(list!!)
                            else -> return
                        }
                    }
                }

            }
        }
    }

}
