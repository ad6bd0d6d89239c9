/*
 * Shows one photo or video from a URL passed in the arguments, and offers actions on it through a
 * long-press menu. Paging and album state are shared with sibling pages through an activity-scoped
 * MyPhotoViewModel: this page reads the index, the origin-display flag, the preview flag, the
 * add-photo request and the photo list, and writes back the current fragment and the edited list.
 * A video goes into an ExoPlayerExtForNet inflated from a ViewStub. An image is fetched as a file
 * by Glide and handed to a SubsamplingScaleImageView. A long press first secures both storage
 * permissions, then opens a bottom menu. For teachers the menu only saves the media. For other
 * users it can also add the item to the album or remove it. While a video page is resumed, a
 * back-press callback writes the player position into the activity result.
 */
package com.welverio.smartcampus.common.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.wellarel.code.base.BaseFragment
import com.wellarel.code.utils.GlobalConstants
import com.wellarel.code.utils.ToastUtils
import com.wellarel.code.utils.saveImage
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.feature.IDENTITY_TEACHER
import com.welverio.smartcampus.common.feature.LoginUser
import com.welverio.smartcampus.common.feature.permission.PermissionDialog
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.feature.user.request.VideoRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.DelUserPhotoRequest
import com.welverio.smartcampus.common.scanPhoto
import com.welverio.smartcampus.common.ui.dialog.BottomMenuDialog
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.ui.dialog.ProgressDialog
import com.welverio.smartcampus.common.utils.OssUtils
import com.welverio.smartcampus.common.base.download.downloadFile
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExt
import com.welverio.smartcampus.common.view.exoplayer.ExoPlayerExtForNet
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.util.Arrays

open class MediaDisplayFragment : BaseFragment() {

    /**
     * Starts at zero and is replaced in onViewCreated by the view model's indexData when that
     * value is non-null.
     */
    var index = 0
    /**
     * Scoped to the activity, so every page of the same screen shares one instance; activity!!
     * throws if this is read before the fragment is attached.
     */
    val myPhotoViewModel by lazy {
        ViewModelProviders.of(activity!!).get<MyPhotoViewModel>(MyPhotoViewModel::class.java)
    }
    /**
     * Null when the fragment has no arguments or no IMG_URL entry; every later null check on the
     * URL traces back to this.
     */
    val imgUrl by lazy {
        arguments?.getString("IMG_URL")
    }
    /**
     * Falls back to true when the key is absent, and is null when there are no arguments at all.
     */
    val mNeedLongClick by lazy {
        arguments?.getBoolean("need_long_click", true)
    }
    /**
     * Start position handed to the player, parsed from the URL in onViewCreated.
     */
    var videoSeekPosition = 0L
    /**
     * Recomputed from imgUrl on every read rather than cached.
     */
    val isVideo: Boolean
        get() {
            return imgUrl.isVideo()
        }

    override fun onGetLayoutId(): Int {
        return R.layout.fragment_image_display
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the shared page index before the media is set up, leaving the default zero if the
        // view model holds none.
        myPhotoViewModel.indexData.value?.let { index = it }
        // Reads the seekPosition entry parsed out of the URL, defaulting to "0"; toLong throws
        // NumberFormatException if the entry is not a whole number.
        videoSeekPosition = (imgUrl.parseVideoSeekPosition()["seekPosition"] ?: "0").toLong()

        if (isVideo) {
            // The player only exists after the stub is inflated, so the lookup on the next lines
            // must come after inflate().
            val vsb = requireView().findViewById<ViewStub>(R.id.vsb)
            vsb.inflate()
            val pv = view.findViewById<ExoPlayerExtForNet>(R.id.pv)

            pv.prepare(imgUrl, videoSeekPosition)
            pv.setShowBuffering(1)
            // Returning true consumes the long press so it does not also count as a click.
            pv.setOnLongClickListener {
                onLongClickWithPermission()
                return@setOnLongClickListener true
            }
            // A single tap leaves the page, the same as pressing back, which also lets the
            // seek-position callback run.
            pv.setOnClickListener {
                activity?.onBackPressed()
            }
        } else {
            val mPhotoView = requireView().findViewById<SubsamplingScaleImageView>(R.id.photoView)
            // A null flag counts as true, so the image is loaded unless the view model explicitly
            // holds false; with false, nothing is loaded and no listeners are set.
            if (myPhotoViewModel.displayOrigin.value != false) {
                // Load the original image, without query parameters
                val url = when {
                    this.imgUrl == null || this.imgUrl?.contains("?") == false -> this.imgUrl
                    else -> this.imgUrl?.substringBefore("?")
                }
                mPhotoView.setOnClickListener {
                    activity?.onBackPressed()
                }
                mPhotoView.setOnLongClickListener {
                    onLongClickWithPermission()
                    return@setOnLongClickListener true
                }
                // downloadOnly gives the locally cached file, which the subsampling view can
                // decode in tiles from a file Uri instead of holding a full bitmap.
                Glide.with(this).load(url).downloadOnly(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        val uri = Uri.fromFile(resource)
                        mPhotoView.setImage(ImageSource.uri(uri))
                    }

                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tells the shared view model which page is now in front; postValue delivers it
        // asynchronously.
        myPhotoViewModel.curFragment.postValue(this)
        // Only video pages register the callback, and a callback added later is dispatched before
        // earlier ones, so the page in front handles back first.
        if (isVideo) requireActivity().onBackPressedDispatcher.addCallback(seekResult)
        // The safe calls make this a no-op on image pages, where no player view exists.
        view?.findViewById<ExoPlayerExtForNet>(R.id.pv)?.apply {
            registerLife()
            resume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the callback so a paused or off-screen page never intercepts back; removing
        // a callback that was never added does nothing.
        seekResult.remove()
        view?.findViewById<ExoPlayerExtForNet>(R.id.pv)?.apply {
            unregisterLife()
            pause()
        }
    }

    /**
     * The screen's result is taken when it finishes, so the seek position is set on the back press
     * that leaves the shown video, while its view is still there.
     */
    private val seekResult = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When no player view is found, no result is set and the back press goes through
            // unchanged.
            view?.findViewById<ExoPlayerExt>(R.id.pv)?.let {
                val intent = Intent()
                // ExoPlayer reports the position in milliseconds; a null player yields 0.
                intent.putExtra("seek_position", it.player?.currentPosition ?: 0L)
                activity?.setResult(Activity.RESULT_OK, intent)
            }
            // The callback removes itself before re-dispatching back, otherwise onBackPressed
            // would call this same handler again instead of finishing the screen.
            remove()
            activity?.onBackPressed()
        }
    }

    /**
     * Built on first use, which happens only after a permanent permission denial.
     */
    private val permissionDialog: PermissionDialog by lazy {
        val dialogBuilder = PermissionDialogBuilder(requireContext())
        dialogBuilder.create()
    }
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }

    /**
     * Runs the long-press menu only once both storage permissions are held, asking for them first
     * if needed.
     */
    private fun onLongClickWithPermission() {
        // Guards against a long press reaching a fragment that is no longer attached, where
        // requireContext and the view model lookup would fail.
        if (!isAdded) return
        if (rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
            && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            onLongClick()
        } else {
            // requestEachCombined emits a single combined result: granted only if both permissions
            // are granted, and shouldShowRequestPermissionRationale true if either may still be
            // asked for again.
            rxPermissions
                .requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe { permission ->
                    if (permission.granted) {
                        onLongClick()
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        // Reached only when the request was denied and the system will no longer
                        // prompt, so the dialog names the permission instead of asking again; a
                        // denial that can still be re-asked does nothing.
                        permissionDialog.setPermissionName(permission.name)
                        permissionDialog.setCancelToFinish(false)
                        permissionDialog.show()
                    }
                }
        }
    }

    /**
     * Builds the bottom menu for the current media; the menu contents depend on the user identity
     * and on the album state in the view model.
     */
    private fun onLongClick() {
        // Preview mode disables every long-press action.
        if (myPhotoViewModel.isPreviewData.value == true) return
        // A non-null add-photo request marks the item as addable to the album; isMyPhoto marks it
        // as already in the user's album and removable.
        val request = myPhotoViewModel.addUserPhotoRequest.value
        val isMyPhoto = myPhotoViewModel.isMyPhoto.value ?: false
        context ?: return
        // Teachers get a one-item menu whose only entry, index 0, saves the media to the device.
        if (LoginUser.getCurrentIdentity() == IDENTITY_TEACHER) {
            BottomMenuDialog(
                context!!,
                null,
                arrayOf("")
            ) { _, d ->
                when (d) {
                    0 -> {
                        if (isVideo) {
                            // Set to false by the download completion callback; the progress
                            // dialog's back handler reads it to decide whether to ask before
                            // leaving.
                            var isDownloading = true
                            val pd = ProgressDialog(context!!)
                            // The dialog cannot be dismissed by touch or by the normal cancel
                            // path, so leaving during a download goes through backPressCallback
                            // below.
                            pd.setCanceledOnTouchOutside(false)
                            pd.setCancelable(false)
                            pd.show()
                            pd.setTip("正在保存到手机")
                            var job: Job? = null
                            imgUrl?.let {
                                // The download runs in GlobalScope, so it is not tied to the
                                // fragment lifecycle; the Job is kept so the back-press
                                // confirmation can cancel it.
                                job = GlobalScope.launch {
                                    val fileName = it.split(*charArrayOf()).last()
                                    downloadFile(it, GlobalConstants.APP_PHOTO_PATH, "${fileName}",
                                        { progress ->
                                            activity?.runOnUiThread {
                                                // Progress callbacks arrive off the main thread, so
                                                // dialog updates are posted to the UI thread.
                                                pd.setProgress(progress)
                                            }
                                            // Returning true stops the download once the job is cancelled
                                            !isActive
                                        }) { isSuccess, desFile ->
                                        isDownloading = false
                                        activity?.runOnUiThread {
                                            if (!isSuccess) {
                                                // Removes the partially written file before
                                                // reporting failure.
                                                desFile.delete()
                                                pd.dismiss()
                                                ToastUtils.showToast("保存失败")
                                                return@runOnUiThread
                                            }
                                            // The saved file is passed to scanPhoto before the
                                            // confirmation toast is shown.
                                            activity!!.scanPhoto(desFile)
                                            pd.dismiss()
                                            val layout = activity!!.layoutInflater.inflate(
                                                R.layout.layout_toast_delete,
                                                null
                                            )
                                            val tvToast = layout.findViewById<TextView>(R.id.tvToast)
                                            tvToast.text = "已保存到手机"
                                            ToastUtils.showCustomToast(layout, 0, 17)
                                        }
                                    }
                                }
                            }

                            // Returning isDownloading reports to the dialog whether back was
                            // handled here; during a download it opens a confirmation menu whose
                            // first item cancels the job, which makes the progress callback return
                            // true, and finishes the activity.
                            pd.backPressCallback = {
                                if (isDownloading) {
                                    BottomMenuDialog(
                                        context!!,
                                        "",
                                        arrayOf(
                                            BottomMenuItem(
                                                "",
                                                resources.getColor(R.color.red_33)
                                            )
                                        )
                                    ) { _, d ->
                                        if (d == 0) {
                                            job?.cancel()
                                            activity?.finish()
                                        }
                                    }.show()
                                }
                                isDownloading
                            }
                        } else {
                            // Glide's submit().get() blocks until the bitmap is ready, so it runs
                            // in a coroutine on a background thread, where Glide allows a blocking
                            // get.
                            GlobalScope.launch {
                                val futureTarget: FutureTarget<Bitmap> = Glide.with(context!!)
                                    .asBitmap()
                                    .load(imgUrl)
                                    .submit()
                                // Any load failure shows a failure toast and ends the coroutine
                                // without writing a file.
                                val bitmap = try {
                                    futureTarget.get()
                                } catch (e: Exception) {
                                    activity?.runOnUiThread { ToastUtils.showToast("保存失败") }
                                    return@launch
                                }
                                // Named by the current time in milliseconds, so repeated saves get
                                // different file names.
                                val file = saveImage(
                                    bitmap,
                                    GlobalConstants.APP_PHOTO_PATH,
                                    "${System.currentTimeMillis()}.png"
                                )
                                activity?.runOnUiThread {
                                    activity!!.scanPhoto(file)
                                    val layout = activity!!.layoutInflater.inflate(
                                        R.layout.layout_toast_delete,
                                        null
                                    )
                                    val tvToast = layout.findViewById<TextView>(R.id.tvToast)
                                    tvToast.text = "已保存到手机"
                                    ToastUtils.showCustomToast(layout, 0, 17)
                                }
                            }
                        }
                    }
                }
            }.show()
        } else {
            // Non-teachers get two items when the item can be added or removed, and otherwise only
            // the save item.
            BottomMenuDialog(
                context!!,
                null,
                if (request != null || isMyPhoto) arrayOf(if (isMyPhoto) "" else "", "") else arrayOf(
                    ""
                )
            ) { _, d ->
                // Without the album item the menu holds only save, which is branch 1 below.
                when (if (request != null || isMyPhoto) d else d + 1) {
                    0 -> {
                        (if (isMyPhoto) {
                            // This local shadows the outer add-photo request; the current photo's
                            // hid identifies which album entry to delete.
                            val request = myPhotoViewModel.curPhotoData.value
                            GlobalApiHolder.newApi.deletePhoto(
                                DelUserPhotoRequest(
                                    request?.hid
                                )
                            )
                        } else {
                            // Not null here, because this branch needs isMyPhoto to be false, and
                            // the two-item menu then implies the request is non-null.
                            request!!.url = imgUrl
                            // Emits the URL to add: plain URLs pass through unchanged, while URLs
                            // marked with an isVideo query flag are first downloaded to the temp
                            // folder, uploaded with OssUtils, and replaced by the first uploaded
                            // URL.
                            Observable.create<String> { emitter ->
                                val containsVIdeoFlag =
                                    imgUrl?.contains("?isVideo=true") ?: false
                                val containsImageFlag =
                                    imgUrl?.contains("?isVideo=false") ?: false
                                if (containsVIdeoFlag || containsImageFlag) {
                                    // Flagged URLs are downloaded and re-uploaded before being added
                                    val suffix = if (containsImageFlag) "jpg" else ""
                                    downloadFile(
                                        imgUrl!!,
                                        GlobalConstants.APP_PATH_TEMP,
                                        "${System.currentTimeMillis()}.$suffix"
                                    ) { isSuccess, desFile ->
                                        if (!isSuccess) {
                                            // A failed download or a null upload result ends the
                                            // chain with an error, which reaches the subscriber's
                                            // error handler.
                                            emitter.onError(Exception(""))
                                        } else {
                                            OssUtils.uploadFiles(Arrays.asList(desFile.absolutePath)) { urls ->
                                                if (urls == null) {
                                                    emitter.onError(Exception(""))
                                                } else {
                                                    emitter.onNext(urls[0])
                                                    emitter.onComplete()
                                                }
                                            }
                                        }
                                        // The temp file is deleted inside the download callback
                                        // after the upload has been started.
                                        desFile.delete()
                                    }
                                } else {
                                    emitter.onNext(imgUrl ?: "")
                                    emitter.onComplete()
                                }
                            }.flatMap {
                                // The emitted URL, not imgUrl, decides the request type: videos go
                                // to addVideo with fields copied from the add-photo request, and
                                // everything else is set as the request's url and sent to
                                // addFavoritePhoto.
                                if (it.isVideo()) {
                                    GlobalApiHolder.newApi.addVideo(
                                        VideoRequest(
                                            request.coverImgUrl,
                                            it,
                                            request.uid,
                                            request.sid,
                                            request.cid,
                                            request.csid
                                        ).also { r ->
                                            r.sourceContent = request.sourceContent
                                            r.sourceId = request.sourceId
                                            r.sourceType = request.sourceType
                                        })
                                } else {
                                    request.url = it
                                    GlobalApiHolder.newApi.addFavoritePhoto(request)
                                }
                            }
                        }).compose(applyLife())
                            .subscribe(SimpleSubscriber(context,
                                {
                                    // After a removal the local list is brought in line with the
                                    // server: the current photo is dropped, the list and its
                                    // imgpath URLs are posted back, and isModified is set so other
                                    // observers see the change.
                                    if (isMyPhoto) {
                                        val photoList = myPhotoViewModel.photoListData.value
                                        photoList?.remove(myPhotoViewModel.curPhotoData.value)
                                        myPhotoViewModel.photoListData.postValue(photoList)
                                        myPhotoViewModel.isModified.value = true
                                        myPhotoViewModel.photoUrlListData.postValue(
                                            ArrayList(photoList?.map { r ->
                                                r.imgpath ?: ""
                                            } ?: arrayListOf())
                                        )

                                        // When the last photo has been removed there is nothing
                                        // left to show, so the screen is left.
                                        if (photoList?.isEmpty() == true) {
                                            activity?.onBackPressed()
                                        } else {
                                            // Releases this page's player, if there is one, once
                                            // its item is removed.
                                            view?.findViewById<ExoPlayerExtForNet>(R.id.pv)
                                                ?.release()
                                            val layout = activity!!.layoutInflater.inflate(
                                                R.layout.layout_toast_delete, null
                                            )
                                            val tvToast =
                                                layout.findViewById<TextView>(R.id.tvToast)
                                            tvToast.text = "已移出宝宝相册"
                                            ToastUtils.showCustomToast(layout, 0, 17)
                                        }
                                    } else {
                                        val layout = activity!!.layoutInflater.inflate(
                                            R.layout.layout_toast_delete, null
                                        )
                                        val tvToast = layout.findViewById<TextView>(R.id.tvToast)
                                        tvToast.text = "已放入宝宝相册"
                                        ToastUtils.showCustomToast(layout, 0, 17)
                                    }
                                }) {
                                // Errors from the deletion, the add requests or the download and
                                // upload step all end here as a toast of the exception message.
                                showToast(it.message)
                            })
                    }

                    // Save action, identical to the teacher menu's save: a video is streamed to
                    // the photo folder with a progress dialog, and an image is decoded by Glide
                    // and written as a PNG.
                    1 -> {
                        if (isVideo) {
                            // Cleared by the completion callback so back is no longer held once
                            // the download ends, whether it succeeded or failed.
                            var isDownloading = true
                            val pd = ProgressDialog(context!!)
                            pd.setCanceledOnTouchOutside(false)
                            pd.setCancelable(false)
                            pd.show()
                            pd.setTip("正在保存到手机")
                            var job: Job? = null
                            imgUrl?.let {
                                // Kept in job so the back-press confirmation below can cancel it;
                                // cancellation makes the progress callback return true, which
                                // stops downloadFile.
                                job = GlobalScope.launch {
                                    val fileName = it.split(*charArrayOf()).last()
                                    downloadFile(it, GlobalConstants.APP_PHOTO_PATH, "${fileName}",
                                        { progress ->
                                            activity?.runOnUiThread {
                                                pd.setProgress(progress)
                                            }
                                            // Returning true stops the download once the job is cancelled
                                            !isActive
                                        }) { isSuccess, desFile ->
                                        isDownloading = false
                                        activity?.runOnUiThread {
                                            if (!isSuccess) {
                                                // A failed download deletes whatever was written
                                                // before the dialog is closed.
                                                desFile.delete()
                                                pd.dismiss()
                                                ToastUtils.showToast("保存失败")
                                                return@runOnUiThread
                                            }
                                            activity!!.scanPhoto(desFile)
                                            pd.dismiss()
                                            val layout = activity!!.layoutInflater.inflate(
                                                R.layout.layout_toast_delete,
                                                null
                                            )
                                            val tvToast = layout.findViewById<TextView>(R.id.tvToast)
                                            tvToast.text = "已保存到手机"
                                            ToastUtils.showCustomToast(layout, 0, 17)
                                        }
                                    }
                                }
                            }

                            // While isDownloading is true, back opens a confirmation menu, and
                            // choosing its first item cancels the job and closes the activity;
                            // after completion it returns false and back is not handled here.
                            pd.backPressCallback = {
                                if (isDownloading) {
                                    BottomMenuDialog(
                                        context!!,
                                        "",
                                        arrayOf(
                                            BottomMenuItem(
                                                "",
                                                resources.getColor(R.color.red_33)
                                            )
                                        )
                                    ) { _, d ->
                                        if (d == 0) {
                                            job?.cancel()
                                            activity?.finish()
                                        }
                                    }.show()
                                }
                                isDownloading
                            }
                        } else {
                            // Runs off the main thread because futureTarget.get() blocks until
                            // Glide has the bitmap.
                            GlobalScope.launch {
                                val futureTarget: FutureTarget<Bitmap> = Glide.with(context!!)
                                    .asBitmap()
                                    .load(imgUrl)
                                    .submit()
                                val bitmap = try {
                                    futureTarget.get()
                                } catch (e: Exception) {
                                    // On failure the toast is posted to the UI thread and the
                                    // coroutine returns before saveImage is reached.
                                    activity?.runOnUiThread { ToastUtils.showToast("保存失败") }
                                    return@launch
                                }
                                val file = saveImage(
                                    bitmap,
                                    GlobalConstants.APP_PHOTO_PATH,
                                    "${System.currentTimeMillis()}.png"
                                )
                                // The file is passed to scanPhoto and the toast is inflated on the
                                // UI thread, since both touch the activity.
                                activity?.runOnUiThread {
                                    activity!!.scanPhoto(file)
                                    val layout = activity!!.layoutInflater.inflate(
                                        R.layout.layout_toast_delete,
                                        null
                                    )
                                    val tvToast = layout.findViewById<TextView>(R.id.tvToast)
                                    tvToast.text = "已保存到手机"
                                    ToastUtils.showCustomToast(layout, 0, 17)
                                }
                            }
                        }
                    }
                }
            }.show()
        }
    }
}
