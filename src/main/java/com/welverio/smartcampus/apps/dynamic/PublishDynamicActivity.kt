/*
 * Lets the user compose a post with text plus either up to nine images or one video with a cover,
 * sent to the classes they choose. Picked media arrive through onResult, which either switches to
 * video mode (a cover preview replaces the grid) or adds paths to selectedImgs, the list shown by
 * the grid with the addFlag tile. Publishing first uploads the local files through OssHelper, then
 * passes the returned URLs to the publish API. On success it deletes the local file at the second
 * path of videoPathPair and closes with RESULT_OK. A one-time drag guide is hidden by the first
 * drag or by a touch outside it.
 */
package com.welverio.smartcampus.apps.dynamic

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.GlobalConstants
import com.wellarel.code.utils.MediaUtils
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.removeWhen
import com.wellarel.code.utils.saveImage
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.common.base.BaseChoosePhotoActivity
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.feature.dynamic.request.PublishDynamicRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.utils.ItemDragHelperCallback
import com.welverio.smartcampus.common.utils.PublishGuideHelper
import com.welverio.smartcampus.common.view.ItemView
import com.welverio.smartcampus.contacts.ChooseClassActivity

import kotlinx.android.synthetic.main.activity_publish_dynamic.*

import java.io.File

import unnamed.loadImage

class PublishDynamicActivity : BaseChoosePhotoActivity() {

    /**
     * Set only by onResult when a video path is detected, and cleared when the video preview
     * returns OK; it decides what publishing uploads and which request fields are filled.
     */
    var isVideo: Boolean = false
    /**
     * First is the local video path, second the cover image path. Upload order follows this pair,
     * so URL index 0 is the video and index 1 the cover. When no cover is supplied, it is set only
     * after Glide delivers a frame.
     */
    var videoPathPair: Pair<String, String>? = null
    /**
     * Can hold the addFlag sentinel next to real paths, so every consumer filters addFlag out
     * before uploading or previewing.
     */
    var selectedImgs = mutableListOf<String>()
    /**
     * Replaced, not merged, each time the class chooser returns a list; if the chooser never
     * returns one, it stays empty.
     */
    var selectedClassIds = mutableListOf<String>()
    var guideHelper: PublishGuideHelper = PublishGuideHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_dynamic)

        tv_cancel.setOnClickListener {
            onBackPressed()
        }

        ll_choose_class.setOnClickListener {
            // A null list in the result leaves the previous selection and label unchanged.
            RouterHelper.startActivityForResult(this, ChooseClassActivity::class.java,
                    { intent, resultOk ->
                        if (resultOk) {
                            val classInfoList = intent.getParcelableArrayListExtra<ClassInfo>("model_list")
                            if (classInfoList != null) {
                                selectedClassIds = classInfoList.map { classInfo ->
                                    classInfo.cid.toString()
                                }.toMutableList()
                                val classNameList = classInfoList.map { classInfo ->
                                    classInfo.cname
                                }
                                tv_selected_class.text = classNameList.joinToString(",")
                            }
                        }
                    },
                    Bundle().apply {
                        putBoolean("select_all", true)
                        putInt("choose_class_type", 9)
                        putInt("choose_class_isall", GlobalConstants.NO)
                    })
        }


        // Three-column grid for the picked images.
        rv.layoutManager = GridLayoutManager(this@PublishDynamicActivity, 3)
        val paddingDp = resources.getDimensionPixelSize(R.dimen.dp_2)
        rv.addItemDecoration(SpacingDecoration(paddingDp, paddingDp, false))
        rv.adapter = adapter
        // The first drag hides the guide and then unregisters itself, so later drags do not call
        // hide again.
        val callback = ItemDragHelperCallback().apply {
            setOnStartDrag {
                guideHelper.hide()
                setOnStartDrag(null)
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(rv)

        // The grid starts with only the add tile; selectedImgs is still empty at this point.
        adapter.addData(addFlag)

        btn_publish.setOnClickListener {
            // Trimmed text is required even when media is attached; whitespace-only input is
            // rejected.
            val content = et_content.text.toString().trim()
            if (content.isEmpty()) {
                showToast("请输入内容")
                return@setOnClickListener
            }
            // Video mode uploads the video then the cover, skipping whichever is null; image mode
            // uploads the selected paths without the sentinel.
            val uploadFlowable = if (isVideo) {
                val videoList = mutableListOf<String>().apply {
                    videoPathPair?.first?.let { this.add(it) }
                    videoPathPair?.second?.let { this.add(it) }
                }
                OssHelper.uploadFiles(videoList)
            } else {
                val imgList = mutableListOf<String>()
                selectedImgs.forEach {
                    if (it != addFlag)
                        imgList.add(it)
                }
                OssHelper.uploadFiles(imgList)
            }
            uploadFlowable.flatMap { ossUrlArray ->
                val videoCover = if (isVideo && ossUrlArray.size > 1) ossUrlArray[1] else null
                val videoPath = if (isVideo && ossUrlArray.size > 0) ossUrlArray[0] else null
                // Type 1 sends an empty image list with the video fields; type 0 sends the image
                // URLs and null video fields.
                GlobalApiHolder.newApi.publish(PublishDynamicRequest(selectedClassIds,
                        content,
                        if (isVideo) 1 else 0,
                        if (isVideo) arrayListOf() else ossUrlArray,
                        videoCover,
                        videoPath))
            }.compose(applyLife())
                    .subscribe(SimpleSubscriber<ResultModel<Any>>(this, {
                        // Runs only after the upload and publish have both succeeded, so the local
                        // file at videoPathPair.second survives a failed attempt.
                        if (isVideo && videoPathPair != null && videoPathPair?.second != null) {
                            File(videoPathPair?.second).delete()
                        }
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    },
                            {
                                // Any failure in the upload or publish chain only shows its
                                // message; the screen and its selections stay as they are.
                                showToast(it.message)
                            }))
        }
    }

    /**
     * Marks the add tile in both the adapter data and selectedImgs and is matched by string
     * equality.
     */
    val addFlag = "add"

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the guide is visible, a touch outside its area only hides it and is consumed, so
        // it does not reach the views underneath. Touches inside it pass through.
        if (guideHelper.isShowing && !guideHelper.containsRect(ev)) {
            guideHelper.hide()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    val adapter = ImgAdapter()

    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_img) {
        // The add tile gets type 0 and images type 1, so recycled views are not mixed between the
        // two.
        override fun getItemViewType(position: Int): Int {
            val s = getItem(position)
            return if (s == addFlag) 0 else 1
        }

        override fun convert(helper: BaseViewHolder, item: String) {
            val img = helper.itemView as ItemView
            if (item == addFlag) {
                // Clears the video marker, since a recycled ItemView may have shown a video
                // before.
                img.isVideo = false
                Glide.with(this@PublishDynamicActivity).load(R.mipmap.ic_add).into(img.imageView)
            } else {
                img.imageView.loadImage(item)
            }
            img.setOnClickListener {
                if (item == addFlag) {
                    val imgItems = mutableListOf<String>()
                    selectedImgs.forEach {
                        if (it != addFlag) {
                            imgItems.add(it)
                        }
                    }
                    // Video mode gives mode 2 with limit 1. Otherwise the limit is 9 minus the
                    // images already picked, for example 4 images leave 5. Mode is 1 when images
                    // exist and 3 when none do.
                    val mode = when {
                        isVideo -> 2
                        imgItems.isNotEmpty() -> 1
                        else -> 3
                    }
                    val limit = if (mode != 2) 9 - imgItems.size else 1
                    showChooseDialog(limit, mode)
                } else {
                    // The preview returns the full remaining list, which replaces the selection.
                    // The add tile is appended again only while fewer than 9 images remain.
                    RouterHelper.startActivityForResult(this@PublishDynamicActivity, MediaPreviewActivity::class.java,
                            { intent, resultOK ->
                                if (resultOK) {
                                    val stringArrayListExtra = intent.getStringArrayListExtra("string_array")
                                    if (stringArrayListExtra != null) {
                                        selectedImgs.clear()
                                        selectedImgs.addAll(stringArrayListExtra)
                                        adapter.setNewData(selectedImgs)
                                        if (selectedImgs.size < 9) {
                                            adapter.addData(addFlag)
                                        }
                                    }
                                }
                            },
                            Bundle().apply {
                                // The grid position is used as the index into the list with the
                                // sentinel removed.
                                putInt("index", helper.adapterPosition)
                                val strings = ArrayList<String>(selectedImgs)
                                strings.removeWhen { it == addFlag }
                                putStringArrayList("string_array", strings)
                                putBoolean("is_publish_preview", true)
                            })
                }
            }
        }
    }

    override fun onResult(path: MutableList<String>) {
        // Reset first, so any result that is not a recognised video falls through to the image
        // branch.
        isVideo = false
        if (path.size > 0) {
            val videoPath = path[0]
            // Only the extensions listed here, in these exact cases, count as video; any other
            // path in path[0] is treated as an image.
            if (videoPath.endsWith(".MP4")
                    || videoPath.endsWith(".mp4")
                    || videoPath.endsWith(".3gp")
                    || videoPath.endsWith(".3GP")) {

                //根据视频宽高布局调整ImageView的宽高
                val videoSize = MediaUtils.getVideoSize(videoPath)
                val layoutParams = iv_video.layoutParams
                // Landscape video: 228dp wide, height width/1.40; at density 2 that is 456 by 325
                // px. Otherwise, including square video: 160dp wide, height width*1.40, giving 320
                // by 448 px.
                if (videoSize.first.toInt() > videoSize.second.toInt()) {
                    layoutParams.width = TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 228f, resources.displayMetrics)
                            .toInt()
                    layoutParams.height = (layoutParams.width / 1.40f).toInt()

                } else {
                    layoutParams.width = TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, resources.displayMetrics)
                            .toInt()
                    layoutParams.height = (layoutParams.width * 1.40f).toInt()
                }
                iv_video.layoutParams = layoutParams

                iv_video_tag.visibility = View.VISIBLE  //显示视频图标
                // A second path is taken as the cover, then removed so only the video remains for
                // the later isVideo branch.
                if (path.size == 2) {
                    val second = path[1]
                    videoPathPair = videoPath to second
                    iv_video.loadImage(second)  //加载封面图
                    path.removeAt(1)
                } else {
                    // With no cover supplied, Glide decodes a frame from the video and saves it as
                    // a timestamped JPEG in the temp folder. videoPathPair is set only when that
                    // frame is ready.
                    Glide.with(this@PublishDynamicActivity)
                            .asBitmap()
                            .load(videoPath)
                            .into(object : BitmapImageViewTarget(iv_video) {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    super.onResourceReady(resource, transition)
                                    val coverPath = saveImage(resource, GlobalConstants.APP_PATH_TEMP, "video_thum_${System.currentTimeMillis()}.jpg")
                                    videoPathPair = videoPath to coverPath.path
                                }
                            })
                }
                isVideo = true
                // A video replaces any images already picked.
                selectedImgs.clear()
            }
        }

        if (isVideo) {
            val videoPath = path[0]
            iv_video.visibility = View.VISIBLE  //显示视频封面
            iv_video_tag.visibility = View.VISIBLE  //显示视频图标
            rv.visibility = View.GONE   //隐藏九宫格布局
            // The preview returning OK resets the screen to an empty image grid with just the add
            // tile.
            iv_video.setOnClickListener {
                //跳转预览
                MediaPreviewActivity.goHere(this, listOf(videoPath), 0, null, { _, resultOK ->
                    if (resultOK) {
                        rv.visibility = View.VISIBLE   //显示九宫格布局
                        selectedImgs.clear()
                        selectedImgs.add(addFlag)
                        adapter.setNewData(selectedImgs)
                        iv_video.visibility = View.GONE  //隐藏视频封面
                        iv_video_tag.visibility = View.GONE  //隐藏视频图标
                        isVideo = false
                    }
                }, true)
            }
        } else {
            rv.visibility = View.VISIBLE   //显示九宫格布局
            iv_video.visibility = View.GONE  //隐藏视频封面
            iv_video_tag.visibility = View.GONE  //隐藏视频图标
            // The sentinel is removed before appending so that it ends up last. Example: 3
            // existing plus 4 new paths gives 7 images, and the add tile is appended as the 8th
            // cell.
            selectedImgs.remove(addFlag)
            selectedImgs.addAll(path)
            adapter.setNewData(selectedImgs)
            if (selectedImgs.size < 9) {
                adapter.addData(addFlag)
            }
            // The guide is shown once per install, anchored to the first image; the flag is stored
            // as false right after.
            if (SPUtils.getBoolean("key_first_publish_dynamic", true)) {
                guideHelper.show(selectedImgs[0], rv)
                SPUtils.putBoolean("key_first_publish_dynamic", false)
            }
        }
    }

    /**
     * Requests a transparent status bar from the base activity.
     */
    override fun useTransStatusBar() = true
}
