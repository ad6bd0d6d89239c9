/*
 * Shows one video in an ExoPlayer view, playing a local copy when one exists and streaming the URL
 * otherwise. onCreate reads the arguments set by create. onViewCreated then looks for a file under
 * PreviewActivity.mediaSavePath named after the URL's last segment, which is the same path
 * downloadVideo writes to. When collecting is enabled, a long press on the cover (after storage
 * permissions) opens a bottom dialog to collect the video or download it with Aria. The Aria
 * callbacks, matched by the task key, drive the loading view and set mCached.
 */
package com.welverio.smartcampus.common.base

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTask
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.feature.permission.PermissionDialogBuilder
import com.welverio.smartcampus.common.proxy.CollectProxy
import com.welverio.smartcampus.common.scanPhoto
import com.welverio.smartcampus.common.utils.DialogUtils
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSourceFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_video_preview.*
import java.io.File
import unnamed.invisible
import unnamed.toastShort
import unnamed.visible

class VideoPreviewFragment : BaseFragment() {

    companion object {
        private const val KEY_VIDEO = "video"
        private const val KEY_COVER = "cover"
        private const val KEY_COLLECT = "collect"
        /**
         * The values travel in the arguments Bundle, so they survive fragment recreation; collect
         * defaults to false, which leaves the long-press menu unset.
         */
        fun create(videoUrl: String, coverUrl: String, collect: Boolean = false) = VideoPreviewFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_VIDEO, videoUrl)
                putString(KEY_COVER, coverUrl)
                putBoolean(KEY_COLLECT, collect)
            }
        }
    }

    private var mVideoUrl: String = String.empty()
    private var mCoverUrl: String = String.empty()
    /**
     * Becomes true once the video is known to be on disk, either found in onViewCreated or after a
     * finished download; it stops the save option from downloading again.
     */
    private var mCached: Boolean = false

    private val permissionDialog by lazy {
        PermissionDialogBuilder(requireContext()).create()
    }

    private lateinit var mPlayer: SimpleExoPlayer

    private val rxPermissions by lazy {
        RxPermissions(this)
    }

    private var mCollectable: Boolean = false

    /**
     * Aria reports every running task of this registered receiver, so the key check keeps other
     * downloads off this progress bar; the null check covers callbacks that arrive while no view
     * exists.
     */
    @Download.onTaskRunning
    fun running(task: DownloadTask) {
        if (task.key == mVideoUrl && loadingView != null) {
            loadingView.visible()
            loadingView.setProgress(task.percent, true)
        }
    }

    @Download.onTaskComplete
    fun complete(task: DownloadTask) {
        if (task.key == mVideoUrl) {
            loadingView?.invisible()
            // Both scanPhoto and notifyGallery get the downloaded path so the file is indexed for
            // the gallery.
            activity?.scanPhoto(task.downloadPath)
            mCached = true
            context?.let { PreviewActivity.notifyGallery(it, task.downloadPath) }
            toastShort("视频下载成功")
        }
    }

    @Download.onTaskFail
    fun fail(task: DownloadTask) {
        if (task.key == mVideoUrl) {
            toastShort("视频下载出错了")
            loadingView?.invisible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the annotated running, complete and fail methods with Aria; they tell this
        // video's task apart only by its key, the video URL.
        Aria.download(this).register()
        arguments?.run {
            mVideoUrl = getString(KEY_VIDEO) ?: String.empty()
            mCoverUrl = getString(KEY_COVER) ?: String.empty()
            mCollectable = getBoolean(KEY_COLLECT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        exitTv.setOnClickListener { activity?.onBackPressed() }

        if (mCollectable) {
            initCollectionBar()
        }

        mPlayer = ExoPlayerFactory.newSimpleInstance(requireContext())
        playerView.player = mPlayer
        mPlayer.playWhenReady = true
        val mediaSource: ExtractorMediaSource
        // For a URL starting with http (case ignored), the candidate is mediaSavePath plus the
        // last segment, e.g. ".../a/clip.mp4" gives mediaSavePath + "clip.mp4"; any other value is
        // used as a file path as it is.
        val file = if (mVideoUrl.startsWith("http", true)) File(PreviewActivity.mediaSavePath + getVideoName(mVideoUrl))
        else File(mVideoUrl)
        // An existing regular file is played from disk and counted as cached; anything else
        // streams mVideoUrl over HTTP with the user agent "exo-play".
        if (file.exists() && file.isFile) {
            requireActivity().scanPhoto(file)
            mCached = true

            val factory = FileDataSourceFactory()
            mediaSource = ExtractorMediaSource.Factory(factory)
                    .createMediaSource(Uri.fromFile(file))
        } else {
            val factory = DefaultHttpDataSourceFactory("exo-play")
            mediaSource = ExtractorMediaSource.Factory(factory)
                    .createMediaSource(Uri.parse(mVideoUrl))
        }
        // Because playWhenReady was set earlier, playback starts on its own once prepare has
        // loaded enough.
        mPlayer.prepare(mediaSource)
    }

    private fun initCollectionBar() {
        coverView.setOnLongClickListener {
            // With both storage permissions already granted the menu opens directly; otherwise
            // both are requested at once and requestEachCombined emits one combined result.
            if (rxPermissions.isGranted(READ_EXTERNAL_STORAGE) && rxPermissions.isGranted(WRITE_EXTERNAL_STORAGE)) {
                onLongClick()
            } else {
                rxPermissions
                        .requestEachCombined(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            if (it.granted) {
                                onLongClick()
                            } else if (!it.shouldShowRequestPermissionRationale) {
                                permissionDialog.apply {
                                    permissionName = it.name
                                    cancelToFinish = false
                                    show()
                                }
                            }

                        }
            }
            // Returning true marks the long press as consumed.
            true
        }
    }

    private fun onLongClick() {
        DialogUtils.showBottomDialog(
                requireContext(), listOf("捞到我的相册", "保存到手机")
        ) {
            when (it) {
                // A callback value of 1 sends the cover and video URLs to CollectProxy, whose
                // boolean result picks the toast.
                1 -> {
                    CollectProxy.collectVideo(mCoverUrl, mVideoUrl) {
                        if (it) {
                            toastShort("捞到相册成功")
                        } else toastShort("捞到相册失败")
                    }
                }
                2 -> {
                    // When the video is already cached, only a toast is shown and no second
                    // download starts.
                    if (mCached) {
                        toastShort("视频已保存到本地")
                    } else {
                        downloadVideo()
                    }
                }
            }
        }
    }

    private fun downloadVideo() {
        // This matches the path onViewCreated checks, so a finished download is played from disk
        // the next time a view is created.
        val filePath = PreviewActivity.mediaSavePath + getVideoName(mVideoUrl)
        Aria.download(this)
                .load(mVideoUrl)
                .setFilePath(filePath)
                .start()
    }


    private fun getVideoName(url: String): String {
        // An empty URL, or one with no "/", gets a time-based name such as video<millis>.mp4.
        if (url.isNotEmpty()) {
            val index = url.lastIndexOf("/")
            if (index != -1) {
                return url.substring(index + 1)
            }
        }
        return "video${System.currentTimeMillis()}.mp4"
    }

    // Each new view makes its own player in onViewCreated, so the player goes with its view.
    override fun onDestroyView() {
        super.onDestroyView()
        mPlayer.release()
    }
}
