/*
 * Shows one image full-screen in a zoomable view that closes on tap and, when collecting is
 * allowed, opens a bottom menu on long press once both storage read and write permissions are
 * granted. Teachers get only a save item, while other identities also get an item that hands the
 * URL to CollectProxy.collect and toasts the result. Saving downloads the file with Glide, copies
 * it into PreviewActivity.mediaSavePath, then tells the gallery and the media scanner about the
 * new path. The URL and collect flag arrive through the arguments set by create, are read in
 * onCreate, and are used once the view exists.
 */
package com.welverio.smartcampus.common.base

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.permission.PermissionDialog
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.interactor.CampusExecutor
import com.welverio.smartcampus.common.proxy.CollectProxy
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.utils.FileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import kotlinx.android.synthetic.main.fragment_image_preview.*
import unnamed.loadImage
import unnamed.toastShort

class ImagePreviewFragment : BaseFragment() {
    /**
     * Built lazily, so requireContext runs only on first use, after the fragment is attached; it
     * is shown only when a permission was denied with ask-never-again.
     */
    val permissionDialog: PermissionDialog by lazy { PermissionDialogBuilder(requireContext()).create() }
    /**
     * Lazy RxPermissions tied to this fragment, used on every long press both to check and to
     * request.
     */
    val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    /**
     * Defaults apply only when no arguments were set: an empty URL and collecting allowed.
     */
    private var mUrl: String = String.empty()
    private var mCollectable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            mUrl = it.getString(KEY_IMAGE) ?: String.empty()
            // Bundle.getBoolean returns false for a missing key, so arguments without this key
            // turn collecting off, unlike the field's default of true.
            mCollectable = it.getBoolean(KEY_COLLECT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_image_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        zoomImage.loadImage(mUrl, R.drawable.common_image_placeholder)
        // A tap anywhere on the image acts as the back button and closes the preview.
        zoomImage.setOnClickListener { activity?.onBackPressed() }

        // Without collecting, no long-press listener is set, so a long press opens no menu.
        if (mCollectable) {
            zoomImage.setOnLongClickListener {
                // Fast path: with both permissions already held, the menu opens with no request.
                if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onLongClick()
                } else {
                    // requestEachCombined emits one combined result for both permissions, and it
                    // counts as granted only when both are.
                    rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { permission ->
                        when {
                            permission.granted -> // All permissions are granted !
                                onLongClick()
                            permission.shouldShowRequestPermissionRationale -> { // At least one denied permission without ask never again
                            }
                            else -> // At least one denied permission with ask never again
                                // Need to go to the settings
                            {
                                with(permissionDialog) {
                                    setPermissionName(permission.name)
                                    setCancelToFinish(false)
                                    show()
                                }
                            }
                        }
                    }

                }
                // Returning true marks the long press as consumed, whichever permission branch
                // ran.
                true
            }
        }
    }

    private fun onLongClick() {
        // Menu positions depend on identity: for a teacher position 0 downloads; for anyone else
        // position 0 collects and position 1 downloads.
        if (LoginUser.getCurrentIdentity() == IDENTITY_TEACHER) {
            BottomMenuDialog(context!!, null, items = arrayOf(BottomMenuItem("保存到手机", resources.getColor(R.color._33), 16f)), clickBlock = { view, position ->
                when (position) {
                    0    -> {
                        download(mUrl)
                    }
                }
            }).show()
        } else {
            BottomMenuDialog(context!!, null, items = arrayOf(BottomMenuItem("放入宝宝相册", resources.getColor(R.color._33), 16f),
                                                               BottomMenuItem("保存到手机", resources.getColor(R.color._33), 16f)), clickBlock = { view, position ->
                when (position) {
                    0    -> {
                        // The callback gets a Boolean for success, which picks the success or
                        // failure toast.
                        CollectProxy.collect(mUrl) {
                            if (it) {
                                toastShort("放入宝宝相册成功")
                            } else {
                                toastShort("放入宝宝相册失败")
                            }
                        }
                    }
                    1    -> {
                        download(mUrl)
                    }
                }
            }).show()
        }
    }

    private fun download(url: String) {
        var imagePath = ""
        // Passing the application context to Glide ties the request to the application instead of
        // this fragment's lifecycle, and the same context sends the later broadcasts.
        val appContext = requireContext().applicationContext
        Glide.with(appContext)
                .downloadOnly()
                .load(url)
                .into(object : SimpleTarget<File>() {
                    // Glide hands over its downloaded copy of the image as a File; that file is
                    // copied, not moved.
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        CampusExecutor.lift({
                                                // For example, a downloaded file named "abc" is
                                                // copied to mediaSavePath + "abc.jpg"; the block
                                                // returns that path for the second block.
                                                imagePath = PreviewActivity.mediaSavePath + resource.name + ".jpg"
                                                FileUtils.copyFile(resource.absolutePath, imagePath)
                                                imagePath
                                            }, {
                                                // it is the path returned by the first block.
                                                PreviewActivity.notifyGallery(appContext, it)
                                                appContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$imagePath")))
                                                toastShort("保存图片成功")
                                            })
                    }
                })
    }

    companion object {
        private const val KEY_IMAGE = "image"
        private const val KEY_COLLECT = "collect"
        /**
         * Use this factory so onCreate finds the URL and the collect flag; canCollect defaults to
         * true.
         */
        fun create(url: String, canCollect: Boolean = true): ImagePreviewFragment {
            val fragment = ImagePreviewFragment()
            fragment.arguments = Bundle().also {
                it.putString(KEY_IMAGE, url)
                it.putBoolean(KEY_COLLECT, canCollect)
            }
            return fragment
        }
    }
}
