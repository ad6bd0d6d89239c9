/*
 * Builds the screen for publishing a vote: a title, two to ten lettered option rows, up to nine
 * images, a single or multiple choice type, a closing time and target classes. The option rows
 * keep their text in VoteItemContent objects, updated as the user types. Picked image paths gather
 * in mSelectImgs and are shown through ImgAdapter, with a trailing "add image" tile. publishVote
 * checks every field in order, uploads the images, then sends one PublishVoteRequest built from
 * the uploaded results and the screen's state.
 */
package com.welverio.smartcampus.apps.vote

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welverio.smartcampus.R
import com.welverio.smartcampus.apps.classwork.ChooseTimeDialog
import com.welverio.smartcampus.apps.dynamic.SpacingDecoration
import com.welverio.smartcampus.common.base.BaseChoosePhotoActivity
import com.welverio.smartcampus.common.base.SimpleSubscriber
import com.welverio.smartcampus.common.data.ClassInfo
import com.welverio.smartcampus.common.extensions.hasReduplicateItem
import com.welverio.smartcampus.common.feature.vote.request.PublishVoteRequest
import com.welverio.smartcampus.common.net.api.GlobalApiHolder
import com.welverio.smartcampus.common.ui.dialog.BottomMenuItem
import com.welverio.smartcampus.common.view.ItemView

import com.wellarel.xcdkdevice.utils.OssHelper

import kotlinx.android.synthetic.main.activity_publish_vote.*

import unnamed.gone
import unnamed.loadImage
import unnamed.setMaxLength
import unnamed.visible

class PublishVoteActivity : BaseChoosePhotoActivity() {

    companion object {
        // Placeholder entry rendered as the "add image" tile
        private const val ADD_FLAG = "addImage"
        /**
         * Letter labels for option rows, taken by adapter position; a position of 26 or more would
         * make substring throw, but the button logic stops at ten rows.
         */
        private const val ITEM_INDEX = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    }

    // 0: single choice, 1: multiple choice
    private var mVoteType: Int = 0

    /**
     * Mutable so the row's TextWatcher can write typed text straight into it; getVoteItemList
     * reads these objects, not the EditTexts.
     */
    data class VoteItemContent(var content: String = "")

    private var pvOptions: OptionsPickerView<String>? = null

    private var mClassList: List<ClassInfo>? = null

    /**
     * Holds the value returned by ChooseTimeDialog; blank means no time was chosen yet, which
     * publishVote rejects.
     */
    private var mExpiredDate: String = ""

    /**
     * Holds picked image paths and, while fewer than nine, the ADD_FLAG entry at its end; ADD_FLAG
     * is filtered out before upload.
     */
    private var mSelectImgs: MutableList<String> = arrayListOf()

    private val mImgAdapter = ImgAdapter()

    private val mVoteItemAdapter = VoteItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_vote)
        initViews()
    }

    private fun initViews() {
        titleTv.text = "发起投票"
        initRv()

        cancelTv.setOnClickListener {
            onBackPressed()
        }
        publishTv.setOnClickListener {
            publishVote()
        }
        addVoteItemTv.setOnClickListener {
            // The check runs before adding, so tapping with nine rows hides the button and adds
            // the tenth, capping the list at ten; the remove handler shows it again.
            if (mVoteItemAdapter.data.size >= 9) {
                addVoteItemTv.gone()
            }
            mVoteItemAdapter.addData(VoteItemContent())
        }
        voteTypeSl.contentTv().text = "单选"
        voteTypeSl.setOnClickListener(VoteTypeClickListener())
        selectExpiredTimeSl.setOnClickListener { pickExpiredDate() }
        selectClassSl.setOnClickListener(ClassSelectClickListener())

    }

    inner class VoteTypeClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            BottomMenuDialogFragment.newInstance(
                getBottomItems()
            )
                .setSelectListener {
                    // Any label other than the single choice one is treated as multiple choice.
                    if (it == "单选") {
                        mVoteType = 0
                        voteTypeSl.contentTv().text = "单选"
                    } else {
                        mVoteType = 1
                        voteTypeSl.contentTv().text = "多选"
                    }
                }
                .show(supportFragmentManager, "bottomMenuDialog")
        }

    }

    inner class ClassSelectClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            ChooseClassDialog(this@PublishVoteActivity).apply {
                setOkListener {
                    mClassList = it
                }
            }.show()
        }

    }

    private fun pickExpiredDate() {
        ChooseTimeDialog(this).apply {
            setOkListener {
                // The dialog reports an unusable choice with this marker string instead of a time.
                if (it == "invalid") {
                    showToast("无效的日期")
                } else {
                    mExpiredDate = it
                    selectExpiredTimeSl.contentTv().setTextColor(resources.getColor(R.color._33))
                    // Only the text after the last colon is dropped for display; the stored value
                    // keeps it, and publishVote appends ":00" to it.
                    selectExpiredTimeSl.contentTv().text = mExpiredDate.substringBeforeLast(":")
                }
            }
        }.show()
    }

    // The currently selected vote type is highlighted
    private fun getBottomItems(): Array<BottomMenuItem> {
        return if (mVoteType == 0) {
            arrayOf(
                BottomMenuItem(
                    "单选",
                    resources.getColor(R.color.colorPrimary)
                ),
                BottomMenuItem("多选")
            )
        } else {
            arrayOf(
                BottomMenuItem("单选"),
                BottomMenuItem("多选", resources.getColor(R.color.colorPrimary))
            )
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: title, option count, empty
     * option, duplicate options, closing time, classes. Only then does any network work start.
     */
    private fun publishVote() {


        val title = contentEdt.text.toString()
        if (title.isBlank()) {
            showToast("请输入标题")
            return
        }
        val list = getVoteItemList()
        if (list.isEmpty()) {
            showToast("请输入投票内容")
        } else if (list.size >= 2) {
            if (hasEmptyItem(list)) {
                return
            }
            if (list.hasReduplicateItem()) {
                showToast("请输入通知选项内容")
                return
            }
            if (mExpiredDate.isBlank()) {
                showToast("请选择截至日期")
                return
            }
            if (mClassList.isNullOrEmpty()) {
                showToast("请选择发布的班级")
                return
            }
            // Images are uploaded first; flatMap feeds the upload result into images so the vote
            // is published only after the upload emits.
            OssHelper.uploadFiles(mSelectImgs.filter { it != ADD_FLAG })
                .flatMap {
                    GlobalApiHolder.newApi.publishVote(
                        PublishVoteRequest(
                            classIds = mClassList?.map { it.cid },
                            endTime = "$mExpiredDate:00",
                            images = it,
                            itemContent = list,
                            anonymous = 0,
                            itemCount = list.size,
                            notifyTime = "",
                            voteTitle = title,
                            type = mVoteType
                        )
                    )

                }
                .compose(applyLife())
                .subscribe(
                    SimpleSubscriber(
                        this, {
                            showToast(it.responseMessage)
                            // RESULT_OK tells the opening screen that a vote was published before
                            // this one closes.
                            setResult(Activity.RESULT_OK)
                            onBackPressed()
                        },
                        {
                            showToast(it.message)
                        }
                    )
                )

        } else {
            showToast("请输入投票内容")
        }

    }

    private val charArray = charArrayOf(
        'A', 'B', 'C', 'D', 'E', 'F',
        'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
        'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    )

    /**
     * Uses isEmpty, so an option of only spaces passes; the toast names the first empty row by
     * letter, e.g. an empty third row gives "C".
     */
    private fun hasEmptyItem(items: List<String>): Boolean {
        items.forEachIndexed { index, s ->
            if (s.isEmpty()) {
                showToast("请输入${charArray[index]}.")
                return true
            }
        }
        return false
    }

    private fun getVoteItemList(): List<String> {
        return mVoteItemAdapter.data.map {
            it.content
        }
    }

    private fun initRv() {
        // Three images per row; the add tile sits in the last cell after the images.
        imagesRv.layoutManager = GridLayoutManager(this, 3)
        imagesRv.addItemDecoration(SpacingDecoration(resources.getDimensionPixelSize(R.dimen.dp_2), resources.getDimensionPixelSize(R.dimen.dp_2), false))


        imagesRv.adapter = mImgAdapter

        // The grid starts with just the add tile; mSelectImgs stays empty until the first
        // onResult.
        mImgAdapter.addData(ADD_FLAG)


        voteItemsRv.layoutManager = LinearLayoutManager(this)
        voteItemsRv.adapter = mVoteItemAdapter

        // Two rows exist from the start, matching the two rows whose remove button convert hides.
        mVoteItemAdapter.addData(VoteItemContent())
        mVoteItemAdapter.addData(VoteItemContent())

        mVoteItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.removeIv) {
                adapter.remove(position)
                // After a removal there are at most nine rows, so this brings the add button back
                // once it was hidden at ten.
                if (adapter.data.size < 10) {
                    addVoteItemTv.visible()
                }
            }
        }

        voteItemsRv.isNestedScrollingEnabled = false
    }

    inner class VoteItemAdapter :
        BaseQuickAdapter<VoteItemContent, BaseViewHolder>(R.layout.item_vote_item) {

        override fun convert(helper: BaseViewHolder, item: VoteItemContent) {
            with(item) {

                val adapterPosition = helper.adapterPosition

                // The first two options are mandatory and cannot be removed
                helper.setVisible(R.id.removeIv, adapterPosition >= 2)

                val index = ITEM_INDEX.substring(adapterPosition, adapterPosition + 1)

                helper.addOnClickListener(R.id.removeIv)
                    .setText(R.id.indexTv, index)

                applyEditText(helper, adapterPosition, item)

            }
        }

        private fun applyEditText(
            helper: BaseViewHolder,
            adapterPosition: Int,
            item: VoteItemContent
        ) {
            helper.getView<EditText>(R.id.itemContentEdt).apply {

                hint = if (adapterPosition == 0) "选项内容(16字以内)" else "选项内容"
                setMaxLength(16)

                // Drop the watcher left over from a recycled view before binding the new item
                val oldWatcher = tag
                if (oldWatcher is TextWatcher) {
                    removeTextChangedListener(oldWatcher)
                }
                // Text is set after the old watcher is removed and before the new one is added;
                // otherwise setText would copy this item's text into the previously bound item.
                setText(item.content)
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        item.content = s.toString()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                }
                watcher.apply {
                    addTextChangedListener(this)
                    tag = this
                }
            }
        }
    }

    inner class ImgAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_img) {
        /**
         * Type 0 marks the add tile and type 1 a picked image.
         */
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position) == ADD_FLAG) {
                0
            } else {
                1
            }
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            val itemView = helper.itemView as ItemView
            if (item == ADD_FLAG) {

                itemView.isVideo = false

                Glide.with(this@PublishVoteActivity)
                    .load(R.mipmap.ic_add)
                    .into(itemView.imageView)

            } else {
                itemView.imageView.loadImage(item)
            }

            // The listener keeps the holder so the preview can read its current position at click
            // time.
            itemView.setOnClickListener(ImgItemClickListener(this, item, helper))
        }


    }


    private inner class ImgItemClickListener constructor(
        val adapter: ImgAdapter,
        val item: String?,
        val helper: BaseViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (item == ADD_FLAG) {
                // Room left up to nine images: with four picked, the picker allows five more.
                val max = 9 - adapter.data.filterNot(AddImagePredicate).size
                PhotoSelectHelper
                    .with(this@PublishVoteActivity)
                    .openCamera(false)
                    .chooser(chooser())
                    .select(max)
            } else {
                // The add tile is always last, so image positions in the adapter match indexes in
                // the filtered list passed to the preview.
                ImagePreviewActivity.launch(this@PublishVoteActivity, helper.adapterPosition,
                    ArrayList(adapter.data.filterNot(AddImagePredicate))
                )
            }
        }
    }


    /**
     * Called with newly picked paths. The trailing add tile is removed, the new paths are
     * appended, and the tile is re-added only while under nine; e.g. seven images plus two picks
     * gives nine and no tile.
     */
    override fun onResult(path: MutableList<String>) {
        mSelectImgs.remove(ADD_FLAG)
        mSelectImgs.addAll(
            path
        )
        mImgAdapter.setNewData(mSelectImgs)
        if (mSelectImgs.size < 9) {
            mImgAdapter.addData(ADD_FLAG)
        }
    }
}
