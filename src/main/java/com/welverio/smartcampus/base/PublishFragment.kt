/*
 * Base screen for a publish form whose rows come from generateData() and are shown by a
 * PublishAdapter in a vertical list. Subclasses supply the rows and the publish() action. Taps on
 * SelectorData rows open a class picker. The adapter's media callback opens PictureSelector, and
 * the picked media come back through onActivityResult into the adapter. The second menu option
 * checks the adapter's rows in order, passes them and the media paths to publish(), then leaves
 * the screen. mAdapter is set only in onViewCreated, so overrides must keep the super call before
 * they touch it.
 */
package com.welverio.smartcampus.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welverio.smartcampus.base.adapter.PublishAdapter
import com.welverio.smartcampus.common.base.adapter.CheckableData
import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.adapter.EditItemData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.OffsetDecoration
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.old.BaseFragment
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.comma
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.common.utils.PictureSelector
import com.welverio.smartcampus.extensions.R
import com.welverio.smartcampus.extensions.dynamic.feature.publish.SelectClassFragment

import unnamed.toastShort

/**
 * 通用的发布Fragment界面
 */
abstract class PublishFragment : BaseFragment() {

    /**
     * Set in initAdapter; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: PublishAdapter

    /**
     * Passed to SelectClassFragment.create; it is null unless a subclass overrides it.
     */
    protected open fun providerVM(): ClassesViewModel? = null


    /**
     * Read both when the adapter is built and when the picker is opened, so it should return the
     * same value each time.
     */
    open fun supportVideo() = false

    override fun menuTitle() = "发布"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_publish, container, false)

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasOptionMenu(true)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initAdapter(recyclerView)
    }

    private fun initAdapter(recyclerView: RecyclerView) {
        // The callback's second argument decides whether the picker opens; its first argument is
        // ignored.
        mAdapter = PublishAdapter(supportVideo()) { _, b ->
            //图片选择器
            if (b) {
                // The cap subtracts the images already in the adapter; with 4 added, the picker
                // allows 5 more.
                val maxSelectedCount = 9 - mAdapter.getImageCount()
                PictureSelector.select(this, maxSelectedCount, if (supportVideo()) 3 else 1)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MultiItem
            // The casts assume every row is a MultiItem and that the adapter is a PublishAdapter.
            onItemClicked(adapter as PublishAdapter, item, view)
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            onItemChildClicked(mAdapter, position, view)
        }
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(OffsetDecoration())
        mAdapter.bindToRecyclerView(recyclerView)
        // Rows are loaded after the adapter is attached, so generateData() runs again each time
        // the view is created.
        mAdapter.setNewData(generateData())
    }

    open fun onItemChildClicked(adapter: PublishAdapter, position: Int, view: View) {}

    /**
     * By default only SelectorData rows react to a tap; overrides that want this behaviour should
     * call super.
     */
    open fun onItemClicked(adapter: PublishAdapter, data: MultiItem, view: View) {
        when (data) {
            is SelectorData -> {
                toSelectClassPage(data, view)
            }
        }

    }

    protected fun dp2Px(value: Int) = DeviceUtil.dp2px(value)

    abstract fun generateData(): List<MultiItem>

    /**
     * 发布数据
     */
    abstract fun publish(editData: List<EditData>, editItems: List<EditItemData>,
                         selectedItems: List<SelectorData>,
                         checkedItems: List<CheckableData>,
                         medias: List<String>)


    protected fun toSelectClassPage(data: SelectorData, view: View) {
        // Class ids already stored in data.data are passed to the picker when present; otherwise
        // the picker is created without them.
        val selectClassFragment = if (data.data != null) {
            providerVM().let {
                SelectClassFragment.create(it, data.data as List<Long>)
            }
        } else
            SelectClassFragment.create(providerVM())

        // On confirm, the chosen class ids go into data.data, which the null check in
        // onSecondOptionsClicked depends on, and the joined names are shown on the tapped row.
        selectClassFragment.setOnConfirmListener {
            data.data = it.map { ci -> ci.cid }
            val classNames = mergeClassNames(it)
            view.findViewById<TextView>(R.id.selectedContentTv).text = classNames
            data.content = classNames
        }
        // If the fragment is not attached to a compat activity, nothing is shown.
        compatActivity?.addCompatFragment(selectClassFragment)
    }

    /**
     * Appends each name followed by the separator, then drops the last character to remove the
     * trailing one, so names A and B come out as A and B with one separator between them. An empty
     * list returns String.empty().
     */
    protected fun mergeClassNames(classes: List<ClassInfo>): String {
        val builder = StringBuilder()
        classes.forEach {
            builder.append(it.cname).append(String.comma())
        }
        return if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1).toString()
        } else {
            String.empty()
        }
    }


    @CallSuper
    override fun onSecondOptionsClicked() {
        super.onSecondOptionsClicked()
        //数据校验
        val editDataList = mAdapter.getEditDataList()
        editDataList.forEach { editData ->
            String.empty()
            if (editData.content.isBlank()) {
                toastShort(editData.errorTips)
                return
            }
        }

        val editableItemDataList = mAdapter.getEditableItemDataList()
        editableItemDataList.forEach {
            // The row whose mId is ID_ADD_ITEM is exempt from the blank check.
            if (it.content.isBlank() && it.mId != MultiItem.ID_ADD_ITEM) {
                toastShort(it.errorTips)
                return
            }
        }

        val selectorItems = mAdapter.getSelectorItems()
        selectorItems.forEach {
            // A selector counts as filled only after a confirm has set its data.
            if (it.data == null) {
                toastShort(it.errorTips)
                return
            }
        }
        val checkableItems = mAdapter.getCheckableItems()
        publish(editDataList,
                editableItemDataList,
                selectorItems,
                checkableItems,
                mAdapter.getMedias())
        // The screen is left as soon as publish() returns.
        activity?.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 123 and RESULT_OK are handled; all others are ignored.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            val selectPath = PictureSelector.getSelectPath(data)
            selectPath?.let {
                // A single path containing .mp4 makes the whole result a video. The first path is
                // the video and the second, if present, is its cover; otherwise every path is
                // added as an image.
                if (it.any { s -> s.contains(".mp4") }) {
                    //视频，含有封面图

                    val path = selectPath[0]

                    var coverPath: String? = null
                    if (selectPath.size > 1) {
                        coverPath = selectPath[1]
                    }
                    mAdapter.addVideo(path, coverPath)
                } else {
                    //图片
                    mAdapter.addImages(it)
                }
            }
        }

    }
}
