/*
 * Lets a subclass collect photos, either captured or picked from the gallery, and passes the
 * resulting paths to onResult or a cropped file to onCrop. showChooseDialog first checks the
 * camera and storage permissions, plus audio for types other than 1, and requests any that are
 * missing. Once they are granted, showChooseDialogWithPermission builds a fresh MediaStoreCompat
 * and shows a two-item bottom menu. onActivityResult routes results by request code and depends on
 * mMediaStoreCompat having been set by that menu step, so any result arriving while it is null is
 * ignored.
 */
package com.welverio.smartcampus.common.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.net.toFile
import com.wellarel.code.base.BaseFragment
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.utils.CameraActivity
import com.welverio.smartcampus.common.utils.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import java.io.File

abstract class BaseChoosePhotoFragment : BaseFragment() {

    /**
     * Created on first use, so requireContext is only called once the denial path actually needs
     * the dialog.
     */
    private val permissionDialog by lazy { PermissionDialogBuilder(requireContext()).create() }

    private val rxPermissions by lazy { RxPermissions(this) }

    /**
     * Replaced each time the menu is shown; onActivityResult reads its isDefault and
     * currentPhotoPath to locate a captured photo.
     */
    var mMediaStoreCompat: MediaStoreCompat? = null

    /**
     * Gets a single-element list for one captured path, the two-element "paths" extra, or
     * PictureSelector's selection.
     */
    abstract fun onResult(path: MutableList<String>)

    /**
     * Does nothing by default; subclasses override it to receive the file from the output-Uri
     * extra.
     */
    open fun onCrop(file: File){

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checked before the result code, so even successful results are dropped if no menu was
        // shown first.
        val mediaStoreCompat = mMediaStoreCompat ?: return
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            PictureSelector.REQUEST_CODE_CHOOSE -> {
                // A null selection ends here without calling onResult.
                val paths = PictureSelector.getSelectPath(data) ?: return
                onResult(paths)
            }
            69 -> {
                val resultUri =
                    data?.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")?.toFile() ?: return
                onCrop(resultUri)
            }
            REQUEST_CODE_CAPTURE -> {
                // When isDefault is true the path comes from the MediaStoreCompat itself;
                // otherwise it is read from the result intent's "path" extra.
                val path = if (mediaStoreCompat.isDefault) {
                    mediaStoreCompat.currentPhotoPath
                } else {
                    data?.getStringExtra("path")
                }
                // With no single path, the "paths" extra is used only if it holds exactly two
                // entries; a list of one or three, or no extra, delivers nothing.
                if (path == null) {
                    val paths = data?.getStringArrayListExtra("paths")
                    if (paths != null && paths.size == 2) {
                        onResult(paths)
                        return
                    }

                }
                path?.let {
                    onResult(mutableListOf(it))
                }
            }

        }
    }

    @SuppressLint("CheckResult")
    fun showChooseDialog(count: Int = 1, type: Int = 1) {
        // 类型 1 不需要录音权限
        val getRecord = type == 1 || rxPermissions.isGranted(
            Manifest.permission.RECORD_AUDIO
        )

        val permissions = if (type == 1)
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        else
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        // If everything needed is already granted, the menu opens without a request round-trip.
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)
            && getRecord
            && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            showChooseDialogWithPermission(count, type)
        } else {
            // requestEachCombined emits one combined result, granted only if every listed
            // permission was granted. A denial is treated one of two ways: if no rationale would
            // be shown, the dialog names the permission; otherwise nothing happens.
            rxPermissions.requestEachCombined(*permissions)
                .subscribe { permission ->
                    if (permission.granted) {
                        showChooseDialogWithPermission(count, type)
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        permissionDialog.run {
                            setPermissionName(permission.name)
                            setCancelToFinish(false)
                            show()
                        }
                    }
                }
        }
    }

    private fun showChooseDialogWithPermission(count: Int = 1, type: Int = 1) {
        // The capture intent targets CameraActivity with a boolean "type" extra that is true for
        // types 2 and 3.
        mMediaStoreCompat = MediaStoreCompat(activity!!, this)
            .also {
                it.setCaptureStrategy(
                    CaptureStrategy(
                        true,
                        "com.welverio.smartcampus.fileprovider",
                        "JJCamera",
                        Intent(activity!!, CameraActivity::class.java).putExtra(
                            "type",
                            type == 3 || type == 2
                        )
                    )
                )
            }

        // Types 2 and 3 give the first item a different label; position 0 captures and position 1
        // opens the gallery.
        BottomMenuDialog(context!!, items = arrayOf(
            if (type == 3 || type == 2) "拍摄" else "拍照",
            "从手机相册选择"
        )) { view, posi ->
            if (posi == 0) {
                // The capture returns under REQUEST_CODE_CAPTURE and is handled in
                // onActivityResult.
                mMediaStoreCompat?.dispatchCaptureIntent(context!!, REQUEST_CODE_CAPTURE)
            } else {
                // The selection returns under PictureSelector.REQUEST_CODE_CHOOSE, limited to
                // count items of the given type.
                PictureSelector.select(this, count, type)
            }
        }.show()
    }
}
