/*
 * Opens the Matisse media picker for images, videos or both, but only once the camera, storage and
 * (when video is possible) audio permissions are held. Both public select overloads wrap their
 * Fragment or Activity host in RxPermissions and Matisse.from. They then pass control to the
 * private permission step, which opens the picker at once or first requests whatever is missing.
 * The picker's result comes back to the host under the given request code, and getSelectPath turns
 * that intent into file paths. The nested SizeFilter screens video items against maxVideoSize.
 */
package com.welverio.smartcampus.common.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PathUtils
import java.io.File

object PictureSelector {

    /**
     * 默认请求码
     */
    const val REQUEST_CODE_CHOOSE = 123

    /**
     * @see [type]
     */
    const val TYPE_IMAGE = 1
    /**
     * forResult compares these by value; any other number is treated like TYPE_ALL when MIME types
     * are picked, but it gets no video size filter.
     */
    const val TYPE_VIDEO = 2
    const val TYPE_ALL = 3

    /**
     * 可在fragment中使用
     * @param count 最大数, type 显示类型，[TYPE_ALL]显示全部、[TYPE_IMAGE]显示图片，[TYPE_VIDEO]显示视频,requestCode,请求码
     */
    fun select(context: Fragment, count: Int,
               type: Int = TYPE_ALL,
               requestCode: Int = REQUEST_CODE_CHOOSE,
               maxVideoSize: Long = 50L * 1024 * 1024) {
        // requireContext throws if the fragment is not attached, so call this only while the
        // fragment is added.
        val rxPermissions = RxPermissions(context)
        forResult(context.requireContext(),
                Matisse.from(context),
                type,
                count,
                requestCode,
                maxVideoSize,
                rxPermissions)
    }

    /**
     * 可在activity中使用
     * @param count 最大数, type 显示类型，[TYPE_ALL]显示全部、[TYPE_IMAGE]显示图片，[TYPE_VIDEO]显示视频,requestCode,请求码
     */
    fun select(context: Activity, count: Int,
               type: Int = TYPE_ALL,
               requestCode: Int = REQUEST_CODE_CHOOSE,
               maxVideoSize: Long = 50L * 1024 * 1024) {
        // The cast needs the Activity to be a FragmentActivity; a plain Activity throws
        // ClassCastException here.
        val rxPermissions = RxPermissions(context as FragmentActivity)
        forResult(context,
                Matisse.from(context),
                type,
                count,
                requestCode,
                maxVideoSize,
                rxPermissions)
    }

    fun getSelectPath(intent: Intent?): MutableList<String>? {
        // Pass the data intent received for the request code used in select; the result holds the
        // paths of the chosen items.
        return Matisse.obtainPathResult(intent)
    }

    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    private fun forResult(context: Context,
                          matisse: Matisse,
                          type: Int, count: Int,
                          code: Int,
                          maxVideoSize: Long,
                          rxPermissions: RxPermissions) {
        //是否访问语音权限
        val hasRecordAudio = type == TYPE_IMAGE || rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
        // Audio only matters when video can be picked, so image mode counts it as already held and
        // leaves RECORD_AUDIO out of the request list, keeping the check and the request in step.
        val permission = if (type == TYPE_IMAGE)
            arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else
            arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // When every needed permission is already granted, the picker opens at once without any
        // prompt.
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)
                && hasRecordAudio
                && rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            forResult(context, matisse, type, count, code, maxVideoSize)
        } else {
            // requestEachCombined emits one combined result for the whole array, so the picker
            // opens only when all listed permissions are granted. If some are denied but may still
            // be asked again, nothing happens until the user tries again.
            rxPermissions.requestEachCombined(*permission)
                    .subscribe {
                        if (it.granted) {
                            forResult(context, matisse, type, count, code, maxVideoSize)
                        } else if (!it.shouldShowRequestPermissionRationale) {
                            //当点击不再提示后采用自定义的弹框让用户进入设置页面
                            PermissionDialogBuilder(context)
                                    .create().apply {
                                        setPermissionName(it.name)
                                        setCancelToFinish(false)
                                    }.show()
                        }
                    }
        }
    }

    private fun forResult(context: Context,
                          matisse: Matisse,
                          type: Int,
                          count: Int,
                          code: Int,
                          maxVideoSize: Long) {
        val mimeType: Set<MimeType>
        var isVideoMax = false
        // Picks the MIME set and the boolean sent as the camera intent's "type" extra: TYPE_IMAGE
        // gives images and false, TYPE_VIDEO gives videos and true, and anything else gives all
        // types and true.
        when (type) {
            TYPE_IMAGE -> mimeType = MimeType.ofImage()
            TYPE_VIDEO -> {
                mimeType = MimeType.ofVideo()
                isVideoMax = true
            }
            else -> {
                mimeType = MimeType.ofAll()
                isVideoMax = true
            }
        }

        // maxSelectablePerMediaType(count, 1) allows count images but at most one video. The size
        // filter is added only in video or mixed mode, the screen is locked to portrait, and
        // forResult(code) starts the picker from the host given to Matisse.from.
        matisse.choose(mimeType, true)
                .apply { if (type == TYPE_ALL || type == TYPE_VIDEO) this.addFilter(SizeFilter(maxVideoSize)) }
                .countable(true)
                .capture(true)
                .captureStrategy(CaptureStrategy(true,
                        "com.welverio.smartcampus.fileprovider",
                        "JJCamera",
                        Intent(context, CameraActivity::class.java).putExtra("type", isVideoMax)))
                .maxSelectablePerMediaType(count, 1)
                .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(com.welverio.smartcampus.common.utils.Glide4Engine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(code)
    }

    /**
     * 视频大小过滤
     */
    class SizeFilter(private val size: Long) : Filter() {

        /**
         * Integer division truncates: the default 52428800 bytes gives 50, while a 10.5 MB limit
         * would show as 10 in the message.
         */
        private val sizeInMb = size / 1024 / 1024

        /**
         * Limiting this filter to video types keeps images out of the size check.
         */
        override fun constraintTypes(): Set<MimeType> {
            return MimeType.ofVideo()
        }

        override fun filter(context: Context, item: Item): IncapableCause? {
            // An item whose URI cannot be resolved to a path is let through, and so is a path that
            // is not a regular file.
            val realPath = PathUtils.getPath(context, item.uri) ?: return null
            val file = File(realPath)
            // With the default limit, a 60 MB video is larger than 52428800 bytes and is refused
            // with the 50M message; a file of exactly the limit passes because the test is
            // strictly greater.
            return if (file.isFile && file.length() > size)
                IncapableCause("请上传${sizeInMb}M以内的视频")
            else
                null
        }
    }
}
