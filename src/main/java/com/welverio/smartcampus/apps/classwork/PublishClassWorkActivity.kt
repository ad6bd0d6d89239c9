/*
 * Screen for composing a class assignment: the user picks target classes, a subject, an optional
 * deadline, text content and up to nine images, then publishes it. The chosen image paths live in
 * selectedImgs; when fewer than nine are chosen, the adapter list ends with the addFlag sentinel
 * tile, and onResult and the preview callback rebuild the grid in the same way. Publishing checks
 * the subject, then the content, then the deadline, uploads the real images through OssHelper and
 * sends one publishClassWork request with the returned URLs. Success returns RESULT_OK and closes
 * the screen.
 */
package com.welverio.smartcampus.apps.classwork

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.wellarel.code.router.RouterHelper
import com.wellarel.code.utils.GlobalConstants
import com.wellarel.code.utils.SPUtils
import com.wellarel.code.utils.removeWhen
import com.wellarel.xcdkdevice.utils.OssHelper
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.dynamic.SpacingDecoration
import com.welverio.smartcampus.common.base.BaseChoosePhotoActivity
import com.welverio.smartcampus.common.base.MediaPreviewActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.net.api.response.AddClassTaskRequest
import com.welverio.smartcampus.common.net.api.response.TaskSubject
import com.welverio.smartcampus.common.utils.ItemDragHelperCallback
import com.welverio.smartcampus.common.utils.PublishGuideHelper
import com.welverio.smartcampus.common.view.ItemView
import com.welverio.smartcampus.contacts.ChooseClassActivity
import kotlinx.android.synthetic.main.activity_publish_class_work.*
import unnamed.loadImage

/**
 * 发布作业页面
 */
class PublishClassWorkActivity : BaseChoosePhotoActivity() {
    /**
     * Filled from the time dialog's date and null until a valid date is picked; it is required
     * only when the deadline switch cb is on.
     */
    var choosedDate: String? = null
    var taskSubject: TaskSubject? = null
    var selectedImgs: MutableList<String> = ArrayList()
    /**
     * Stored as strings but turned back into Longs when the class chooser is reopened, so each id
     * must parse as a Long.
     */
    var selectedClassIds: Array<String> = emptyArray()
    /**
     * Read once when the activity is built; the first image pick clears it both here and in
     * SPUtils, so the drag guide appears only on the first add.
     */
    private var isFirstAdd = SPUtils.getBoolean("key_first_class_work_commit", true)
    var guideHelper: PublishGuideHelper = PublishGuideHelper(this)
    /**
     * Acts only for type 1. Example: 3 images plus the sentinel, then 2 new paths; the sentinel is
     * dropped, the list grows to 5 and the sentinel is added back because 5 < 9.
     */
    override fun onResult(path: MutableList<String>) {
        if (type == 1) {
            selectedImgs.remove(addFlag)
            selectedImgs.addAll(path)

            adapter.setNewData(selectedImgs)
            if (selectedImgs.size < 9) {
                adapter.addData(addFlag)
            }

            // The guide is anchored to the grid and uses the first picked image.
            if (isFirstAdd) {
                guideHelper.show(selectedImgs[0], rv)
            }
            SPUtils.putBoolean("key_first_class_work_commit", false)
            isFirstAdd = false
        }
    }

    override fun useTransStatusBar(): Boolean {
        return true
    }


    /**
     * Grid adapter where the sentinel item has view type 0 and real images have view type 1.
     */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_img) {
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position) != addFlag) 1 else 0
        }

        override fun convert(helper: BaseViewHolder, item: String) {
            val view = helper.itemView as ItemView
            if (item == addFlag) {
                view.isVideo = false
                Glide.with(this@PublishClassWorkActivity)
                        .load(R.mipmap.ic_add)
                        .into(view.imageView)
            } else {
                view.imageView.loadImage(item)

            }

            view.setOnClickListener {
                if (item == addFlag) {
                    // size still counts the sentinel, so the +1 gives back its slot. Example: 4
                    // images plus the sentinel gives 9 - 5 = 4, plus 1 = 5 more allowed. Type 2
                    // asks for a single item.
                    val count = if (type == 2) 1 else 9 - selectedImgs.size
                    showChooseDialog(if (selectedImgs.contains(addFlag)) count + 1 else count, type)
                } else {
                    // Opens the preview at the tapped position. That position matches an index in
                    // the sentinel-free list because the sentinel is always appended after the
                    // images.
                    RouterHelper.startActivityForResult(this@PublishClassWorkActivity, MediaPreviewActivity::class.java, { data, ok ->
                        if (ok) {
                            // The preview returns the paths still kept; the list is replaced as a
                            // whole and the add tile comes back when fewer than nine remain.
                            val paths = data.getStringArrayListExtra("string_array")
                            if (paths != null) {
                                selectedImgs.clear()
                                selectedImgs.addAll(paths)
                                setNewData(selectedImgs)
                                if (selectedImgs.size < 9) {
                                    addData(addFlag)
                                }
                            }
                        }
                    }, Bundle().apply {
                        putInt("index", helper.adapterPosition)
                        // The preview gets a copy of the list without the sentinel, so it only
                        // sees real images.
                        putStringArrayList("string_array", ArrayList(selectedImgs).also {
                            it.removeWhen {
                                it ==
                                        addFlag

                            }
                        })
                        putBoolean("is_publish_preview", true)
                    })
                }
            }
        }
    }

    /**
     * Sentinel marking the add tile. Any path equal to this string would be drawn and handled as
     * the add tile.
     */
    val addFlag = "add"
    val adapter = ImgAdapter()
    /**
     * 1 selects image picking, the only case onResult handles; 2 limits the choose dialog to one
     * item.
     */
    var type = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_class_work)
        ll_choose_class.setOnClickListener {
            // A confirmed selection replaces both the stored ids and the shown names, joined with
            // commas.
            RouterHelper.startActivityForResult(this, ChooseClassActivity::class.java, { data, ok ->
                if (ok) {
                    val classes: List<ClassInfo>? = data.getParcelableArrayListExtra("model_list")
                    if (classes != null) {
                        selectedClassIds = classes.map {
                            it.cid.toString()
                        }.toTypedArray()
                        tv_selected_class.text = classes.map {
                            it.cname
                        }.joinToString(",")
                    }
                }
            }, Bundle().apply {
                putBoolean("select_all", true)
                // Sends the current ids so the chooser can preselect them.
                putLongArray("class_ids", selectedClassIds?.map {
                    it.toLong()
                }?.toLongArray())
                putInt("choose_class_type", 11)
                putInt("choose_class_isall", GlobalConstants.NO)
            })
        }

        rv.layoutManager = GridLayoutManager(this, 3)
        val space = resources.getDimensionPixelSize(R.dimen.dp_2)
        rv.addItemDecoration(SpacingDecoration(space, space, false))
        rv.adapter = adapter

        // The first drag hides the guide and removes its own listener, so this runs only once.
        val callback = ItemDragHelperCallback().apply {
            setOnStartDrag {
                guideHelper.hide()
                setOnStartDrag(null)
            }
        }
        ItemTouchHelper(callback).attachToRecyclerView(rv)
        // Starts the grid with only the add tile, so an empty selection can still be extended.
        adapter.addData(addFlag)

        // The deadline row and its divider are shown only while the switch is on.
        cb.onCheckChanged = {
            llTime.visibility = if (it) View.VISIBLE else View.GONE
            dividerTime.visibility = if (it) View.VISIBLE else View.GONE
        }

        llTime.setOnClickListener {
            val dialog = ChooseTimeDialog(this)
            dialog.setOkListener {
                // The dialog reports an unusable date as "invalid"; the earlier choice is kept in
                // that case.
                if ("invalid" == dialog.displayDate) {
                    showToast("无效的日期")
                    return@setOkListener
                }
                choosedDate = dialog.date
                tv_date.setTextColor(resources.getColor(R.color._33))
                // Only the text after the last colon is cut from the display. For example, a time
                // of hh:mm:ss is shown as hh:mm, while choosedDate keeps the full value.
                tv_date.text = choosedDate?.substringBeforeLast(":")
            }
            dialog.show()
        }

        ll_choose_subject.setOnClickListener {
            // The result is read without checking ok, and it is applied only when a subject comes
            // back.
            RouterHelper.startActivityForResult(this, ChooseSubjectActivity2::class.java, { data, ok ->
                val subject = data.getParcelableExtra<TaskSubject>("model")
                if (subject != null) {
                    taskSubject = subject
                    tv_choose_subject.text = subject.subjectName
                    tv_choose_subject.setTextColor(resources.getColor(R.color._66))

                    iv_subject.visibility = View.VISIBLE
                    iv_subject.loadImage(subject.subjectIconPath)
                }
            }, Bundle().apply {
                putParcelable("model", taskSubject)
            })
        }

        // Checks run in this order, and the first one that fails shows a toast and stops the
        // publish.
        btn_publish.setOnClickListener {
            if (taskSubject == null) {
                showToast("请输入科目")
                return@setOnClickListener
            }
            val content = et_content.text.toString().trim()
            if (content.isEmpty()) {
                showToast("请输入内容")
                return@setOnClickListener
            }

            if (cb.isOn() && choosedDate == null) {
                showToast("请选择截止日期")
                return@setOnClickListener
            }
            // Removes the sentinel so only real file paths are uploaded.
            val ossPaths = selectedImgs.filter {
                it != addFlag
            }

            ossPaths.run {
                OssHelper.uploadFiles(this)
            }.flatMap {
                // Each uploaded URL is cut to the part after "aliyuncs.com"; a URL without that
                // text is sent unchanged. The deadline flag is 1 when the switch is on and 0 when
                // it is off.
                GlobalApiHolder.newApi.publishClassWork(AddClassTaskRequest(selectedClassIds, content, choosedDate, it.run {
                    map {
                        it.substringAfter("aliyuncs.com")
                    }
                }, if (cb.isOn()) 1 else 0, taskSubject?.subjectId))
            }.compose(applyLife()).subscribe(SimpleSubscriber<Any>(this, {
                // Success reports RESULT_OK to the caller and closes; on failure only the error
                // message is shown.
                setResult(Activity.RESULT_OK)
                onBackPressed()
            }, {
                showToast(it.message)
            }))
        }

        // Closes the screen without setting a result.
        tv_cancel.setOnClickListener {
            onBackPressed()
        }
    }
}
