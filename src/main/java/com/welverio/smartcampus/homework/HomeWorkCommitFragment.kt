/*
 * Lets a user write homework text and attach up to nine images or a single video, then uploads the
 * attachments through OssHelper and submits a CommitTaskRequest. picPathList is the shared state:
 * it holds the chosen paths plus a trailing "add" placeholder, which the grid adapter draws as the
 * add tile. showAddBtn appends that placeholder, and the upload, preview and getCommitData code
 * strip it out. onResult takes picker results and switches between the image grid and the video
 * layout, setting mIsVideo and videoPathPair, which the submit handler reads. A draft passed in
 * the "commit_data" extra is restored by getData, and getCommitData produces one.
 */
package com.welverio.smartcampus.homework

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.base.getBaseActivity
import com.wellarel.code.model.model.ResultModel
import com.wellarel.code.utils.GlobalConstants
import com.wellarel.code.utils.MediaUtils
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.ToastUtils
import com.wellarel.code.utils.saveImage
import com.welverio.smartcampus.common.base.BaseChoosePhotoFragment
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.request.CommitTaskRequest
import com.welverio.smartcampus.common.net.api.response.CommitHomeWorkData
import com.welverio.smartcampus.common.net.api.response.CommitTaskRsp
import com.welverio.smartcampus.common.utils.ItemDragHelperCallback
import com.welverio.smartcampus.common.utils.OssHelper
import com.welverio.smartcampus.common.utils.PublishGuideHelper
import com.welverio.smartcampus.apps.dynamic.SpacingDecoration
import com.welverio.smartcampus.extensions.R
import kotlinx.android.synthetic.main.fragment_home_work_commit.*
import unnamed.gone
import unnamed.loadImage
import unnamed.visible

/**
 * 提交作业
 */
class HomeWorkCommitFragment : BaseChoosePhotoFragment() {
    /**
     * Backed directly by picPathList through setNewData, so the grid shows the list's current
     * contents, including the placeholder.
     */
    private lateinit var pictureAdapter: BaseQuickAdapter<String, BaseViewHolder>


    /**
     * The real media paths in chosen order, normally followed by one addFlag entry at the end, so
     * adapter positions of real items match their index once the flag is filtered out.
     */
    internal val picPathList = ArrayList<String>()
    /**
     * Sentinel compared by value everywhere, so any path equal to "add" would be treated as the
     * add tile.
     */
    val addFlag = "add"

    /**
     * True while picPathList holds a video; it selects what is uploaded, the annexType sent and
     * the picker mode.
     */
    internal var mIsVideo = false
    internal var mTaskId: Int? = null   // 任务id
    internal var mClassId: Int? = null  // 班级id

    var guideHelper: PublishGuideHelper? = null

    /**
     * Becomes true only when a commit response carries data.
     */
    var isResultOk = false

    /**
     * First is the video path and second its cover image; the submit handler uploads them in that
     * order.
     */
    var videoPathPair: Pair<String, String>? = null

    /**
     * Set to 2 when onResult receives a video and back to 3 when the video preview is dismissed.
     */
    var type = 3

    override fun onGetLayoutId(): Int = R.layout.fragment_home_work_commit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! throws if the fragment is not attached.
        guideHelper = PublishGuideHelper(activity!!)
        // The adapter must exist before getData runs, because showAddBtn and onResult call
        // pictureAdapter.setNewData on a lateinit field.
        initAdapter()
        initEditText()
        initListener()
        getData()
    }

    private fun getData() {
        // getIntExtra yields 0 when the extra is absent, so these are null only when there is no
        // activity.
        mClassId = activity?.intent?.getIntExtra("class_id", 0)
        mTaskId = activity?.intent?.getIntExtra("task_id", 0)

        val data = activity?.intent?.getParcelableExtra<CommitHomeWorkData>("commit_data")
        if (data != null) {
            etHomeWorkContent.setText(data.editText)
            // A video draft is routed through onResult, which rebuilds the video layout and calls
            // showAddBtn itself; returning early keeps a second add placeholder from being
            // appended.
            if (data.isVideo) {
                onResult(data.picList.toMutableList())
                return
            }
            mIsVideo = data.isVideo
            picPathList.addAll(data.picList)
        }
        showAddBtn()
    }

    private fun initListener() {
        submitBtn.setOnClickListener {
            val content = etHomeWorkContent.text.toString()

            // Only an empty string is rejected here; whitespace-only text is handled by the
            // watcher in initEditText disabling the button.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入作业内容")
                return@setOnClickListener
            }
            // Video mode uploads the video and then the cover; image mode uploads every real path
            // without the placeholder.
            val upload = if (mIsVideo) {
                OssHelper.uploadFilesOnlyKey(ArrayList<String>().apply {
                    videoPathPair?.let { add(it.first) }
                    videoPathPair?.let { add(it.second) }
                })
            } else OssHelper.uploadFilesOnlyKey(ArrayList<String>().apply {
                picPathList.forEach {
                    if (it != addFlag)
                        add(it)
                }
            })
            upload.flatMap {

                // The keys are read by index, 0 as the video and 1 as the cover. If only the video
                // was uploaded, size is 1 and the cover stays null.
                val coverImagePath = if (mIsVideo && it.size > 1) it[1] else null
                val videoPath = if (mIsVideo && it.size > 0) it[0] else null
                val commitTaskRequest = CommitTaskRequest()
                // 1 marks a video attachment and 0 marks images.
                commitTaskRequest.annexType = if (mIsVideo) 1 else 0
                commitTaskRequest.content = content
                commitTaskRequest.classId = mClassId
                commitTaskRequest.taskId = mTaskId
                // If no video key came back, annexPath and coverImagePath are left unset.
                if (mIsVideo) videoPath?.let {
                    commitTaskRequest.coverImagePath = coverImagePath
                    commitTaskRequest.annexPath = listOf(it)
                } else
                    commitTaskRequest.annexPath = it
                GlobalApiHolder.newApi.commitHomeWork(commitTaskRequest)
            }.compose(applyLife())
                .subscribe(SimpleSubscriber<ResultModel<CommitTaskRsp>>(context, {
                    // A response without data does nothing, so the screen stays open with no
                    // message.
                    if (it.data != null) {
                        isResultOk = true
                        val intent = Intent().apply {
                            putExtra("commit_result", it.data)
                            putExtra("commit_status", it.data?.commitStatus ?: 0)
                        }
                        // The result is set before going back so the calling activity receives
                        // commit_result and commit_status.
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.onBackPressed()
                    }
                }, {
                    // Upload or request failures show the error message as a toast.
                    ToastUtils.showToast(it.message)
                }))


        }
        videoLayout.setOnClickListener {

            // Preview opens only in video mode. Dismissing it with isBack discards the video and
            // restores an empty image grid with the add tile.
            if (!mIsVideo) return@setOnClickListener
            MediaPreviewActivity.goHere(getBaseActivity()!!, ArrayList<String>().apply {
                picPathList.forEach {
                    if (it != addFlag)
                        add(it)
                }
            }, 0, null, { data, isBack ->
                if (isBack) {
                    type = 3
                    rvHomeWorkList.visibility = View.VISIBLE
                    videoLayout.visibility = View.GONE
                    picPathList.clear()
                    showAddBtn()
                    mIsVideo = false
                }
            }, true, false)


        }
        topLayout.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun initAdapter() {
        pictureAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_commit_home_work_pic) {
            override fun convert(helper: BaseViewHolder, item: String?) {

                val picView = helper.itemView.findViewById<ImageView>(R.id.picHomeWork)
                item?.let {

                    // The placeholder is drawn with the add icon; real items load their path.
                    if (item == addFlag) picView?.loadImage("", R.mipmap.ic_add_hw) else picView?.loadImage(item)
                    helper.itemView.setOnClickListener {

                        if (item == addFlag) {
                            addPicOrVideo()
                        } else {

                            // Guards against opening a preview on an empty list.
                            if (picPathList.size == 0) {
                                return@setOnClickListener
                            }
                            MediaPreviewActivity.goHere(getBaseActivity()!!, ArrayList<String>().apply {
                                picPathList.forEach {
                                    if (it != addFlag)
                                        add(it)
                                }
                            }, helper.adapterPosition, null, { data, isBack ->
                                if (isBack) {
                                    // The preview returns the edited list in "string_array";
                                    // picPathList is rebuilt from it and the add tile is
                                    // re-appended.
                                    picPathList.clear()
                                    data.getStringArrayListExtra("string_array")?.let {
                                        picPathList.addAll(it)
                                        showAddBtn()
                                    }
                                }

                            }, true, false)

                        }
                    }
                }

            }
        }
        // Three-column grid: nine entries fill three rows.
        rvHomeWorkList.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        resources.getDimensionPixelSize(R.dimen.dp_2)
                .let {
                    rvHomeWorkList.addItemDecoration(SpacingDecoration(it, it, false))
                }
        rvHomeWorkList.adapter = pictureAdapter
        val callback = ItemDragHelperCallback()
        // The guide is hidden on the first drag only, because the listener clears itself.
        callback.setOnStartDrag {

            guideHelper?.hide()
            callback.setOnStartDrag(null)
        }
        ItemTouchHelper(callback).attachToRecyclerView(rvHomeWorkList)
    }

    internal fun showAddBtn() {
        // The cap counts the placeholder as well. Eight images plus the tile make nine entries;
        // with nine images no tile is added.
        if (picPathList.size != 9) {
            picPathList.add(addFlag)
        }
        pictureAdapter.setNewData(picPathList)
    }


    internal fun addPicOrVideo() {
        // Counts real items only, e.g. four images plus the tile gives x.size 4 and available 5.
        val x = ArrayList<String>().apply {
            picPathList.forEach {
                if (it != addFlag)
                    add(it)
            }
        }

        val available = 9 - x.size
        // This local value, not the type field, is passed on: 2 in video mode, 3 when nothing is
        // chosen yet, otherwise 1.
        val type = if (mIsVideo) 2 else if (x.isEmpty()) 3
        else 1
        showChooseDialog(available, type)

    }

    override fun onResult(path: MutableList<String>) {
        // Drop the placeholder first so new paths are appended before it is re-added at the end.
        picPathList.remove(addFlag)

        // 是否有视频
        var hasVideo = false
        path.forEach { it ->
            if (it.contains(".mp4") || it.contains(".MP4") || it.contains(".3gp") || it.contains(".3GP")) {
                hasVideo = true
            }
        }

        // 1.不能与图片同时发布
        // 2.只展示一个视频
        if (picPathList.isEmpty() && hasVideo) {
            rvHomeWorkList.gone()
            videoLayout.visible()
            videoView.loadImage(path[0])
            picPathList.addAll(path)
            mIsVideo = true
        } else if (!picPathList.isEmpty() && hasVideo) {
            ToastUtils.showToast("图片和视频不能同时提交")
            mIsVideo = false
        } else {
            picPathList.addAll(path)
            mIsVideo = false
        }

        if (path.isNotEmpty())
            path[0].let {
                // Only the first path decides the video layout. When the first dimension exceeds
                // the second, width is 228dp and height 228/1.4, about 162dp; otherwise width is
                // 160dp and height 224dp.
                if (it.endsWith(".MP4") || it.endsWith(".mp4") || it.endsWith(".3gp") || it.endsWith(".3GP")) {
                    val videoSize = MediaUtils.getVideoSize(it)
                    val layoutParams = videoView.layoutParams
                    if (videoSize.first > videoSize.second) {
                        layoutParams.width = TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 228f, resources.displayMetrics).toInt()
                        layoutParams.height = (layoutParams.width / 1.4f).toInt()
                    } else {
                        layoutParams.width = TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f, resources.displayMetrics).toInt()
                        layoutParams.height = (layoutParams.width * 1.4f).toInt()
                    }
                    videoView.layoutParams = layoutParams
                    hasVideo = true

                    type = 2
                    // 如果长视频已经裁剪完毕，回调的video[1]就是封面地址
                    if (path.size == 2) {
                        videoPathPair = Pair(it, path[1])
                        videoView.loadImage(path[1])
                        path.removeAt(1)
                    } else
                        Glide.with(this@HomeWorkCommitFragment)
                                .asBitmap()
                                .load(it)
                                .into(object : BitmapImageViewTarget(videoView) {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        super.onResourceReady(resource, transition)
                                        val file = saveImage(resource, GlobalConstants.APP_PATH_TEMP,
                                                "video_thum_${System.currentTimeMillis()}.jpg")
                                        videoPathPair = Pair(it, file.path)
                                    }
                                })
                }
            }

        // The drag guide is shown once per install, on the first image result, with the flag
        // persisted through SPUtils.
        if (!hasVideo) {
            val isFirstCommit = SPUtils.getBoolean("key_first_home_work_commit", true)

            if (isFirstCommit) {
                guideHelper?.show(picPathList[0], rvHomeWorkList)
                SPUtils.putBoolean("key_first_home_work_commit", false)
            }
        }

        // Re-append the tile and refresh the grid for every outcome above.
        showAddBtn()
    }

    private fun initEditText() {
        etHomeWorkContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimmed here, so text of only spaces keeps submit disabled and greyed.
                if (TextUtils.isEmpty(s?.toString()?.trim())) {
                    submitBtn?.setTextColor(resources.getColor(R.color._33_trans_30))
                    submitBtn?.isEnabled = false
                } else {
                    submitBtn?.setTextColor(resources.getColor(R.color._33))
                    submitBtn?.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Strips the placeholder so the draft holds only real paths, matching what getData restores;
     * the live list itself is passed along.
     */
    fun getCommitData(): CommitHomeWorkData {

        if (picPathList.isNotEmpty()) {
            picPathList.remove(addFlag)
        }
        val s = etHomeWorkContent.text.toString()
        return CommitHomeWorkData(s, picPathList, mIsVideo)
    }

}
