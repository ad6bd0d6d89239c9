/*
 * Drives a multi-type publish form in a RecyclerView: the registered providers draw each MultiItem
 * by its mItemType, and the getters pull typed form data back out of the shared mData list. Vote
 * options are EditItemData rows inserted before an add-item row, counted by mVoteItemCount and
 * renumbered when one is removed. Media lives in one MediaData row whose medias list feeds a
 * nested grid; addImages and addVideo change it only through addMediaItem. getMedias then flattens
 * the chosen media into URL strings.
 */
package com.welverio.smartcampus.base.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.ProviderDelegate
import com.welverio.smartcampus.common.base.adapter.BaseMultiItemRvAdapter
import com.welverio.smartcampus.common.base.adapter.CheckableData
import com.welverio.smartcampus.common.base.adapter.EditData
import com.welverio.smartcampus.common.base.adapter.EditItemData
import com.welverio.smartcampus.common.base.adapter.MediaData
import com.welverio.smartcampus.common.base.adapter.MediaItemData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.base.adapter.SelectorData
import com.welverio.smartcampus.common.base.adapter.SwitchItemProvider
import com.welverio.smartcampus.common.extensions.filterMap
import com.welverio.smartcampus.common.interactor.CampusExecutor
import com.welverio.smartcampus.common.utils.VideoUtils
import com.welverio.smartcampus.extensions.DataGenerator
import com.welverio.smartcampus.extensions.R

class PublishAdapter(
    supportVideo: Boolean,
    mediaListener: ((clickedItem: View, addOperation: Boolean) -> Unit)? = null
) :
    BaseMultiItemRvAdapter<MultiItem, BaseViewHolder>() {

    /**
     * Kept as a field so addMediaItem can build a detached MediaAdapter from the same provider
     * that is registered.
     */
    private val mediaItemProvider = MediaItemProvider(mediaListener, supportVideo)

    init {
        finishInitialize()
    }

    /**
     * Only removeEditItemData and addEditItemData change this, so it tracks the vote rows those
     * methods add and remove and numbers the next generated vote item.
     */
    private var mVoteItemCount = 2

    override fun getViewType(t: MultiItem): Int {
        return t.mItemType
    }

    fun getVoteCount() = mVoteItemCount

    override fun registerItemProvider(delegate: ProviderDelegate) {
        delegate.apply {
            registerProvider(EditItemProvider())
            registerProvider(SelectorItemProvider())
            registerProvider(SwitchItemProvider())
            registerProvider(EditableItemProvider())
            registerProvider(TipsItemProvider())
            registerProvider(ContentItemProvider())
            registerProvider(mediaItemProvider)
        }
    }

    fun getEditDataList(): List<EditData> {
        return mData.filterMap({ it is EditData }) { it as EditData }
    }

    fun getEditableItemDataList(): List<EditItemData> {
        return mData.filterMap({ it is EditItemData }) { it as EditItemData }
    }

    fun getSelectorItems(): List<SelectorData> {
        return mData.filterMap({ it is SelectorData }) { it as SelectorData }
    }

    fun getCheckableItems(): List<CheckableData> {
        return mData.filterMap({it is CheckableData}) {it as CheckableData}
    }

    fun getImageCount(): Int {
        // Requires a MediaData row, since first throws NoSuchElementException otherwise; action
        // entries such as the add button are not counted.
        val media = mData.first { it is MediaData } as MediaData
        return media.medias.filterNot { it.isAction }.size
    }

    fun removeEditItemData(position: Int) {
        remove(position)
        mVoteItemCount--
        // Renumber the hints of the vote items that follow the removed one
        for (i in position until mData.size) {
            (mData[i] as? EditItemData)?.apply {
                if (mId != MultiItem.ID_ADD_ITEM) {
                    // Drops the hint's final character and appends the item's new data index i, so
                    // an item that moved to index 3 ends in "3".
                    hint = hint.removeRange(hint.length - 1, hint.length).toString() + i
                }
            }
        }
        // Rebinds everything from the removed position to the end so the renumbered hints are
        // shown.
        notifyItemRangeChanged(position, mData.size - position)
    }

    fun addEditItemData() {
        // Pre-increment numbers the new item after the count; with 2 options it generates item 3.
        val editItemData = DataGenerator.generateVoteItem(++mVoteItemCount)
        val index = mData.indexOfFirst { (it as? EditItemData)?.mId == MultiItem.ID_ADD_ITEM }
        // Without an add-item row nothing is inserted.
        if (index != -1) {
            mData.add(index, editItemData)
            notifyItemInserted(index)
        }
    }

    fun getMedias(): List<String> {
        val list = arrayListOf<String>()
        mData.forEach { item ->
            if (item is MediaData) {
                item.medias
                    .filterNot { it.isAction }
                    .let {
                        if (it.isNotEmpty()) {
                            val firstPhoto = it.first()
                            // A video entry yields two strings, its video URL then its cover URL,
                            // and later entries are ignored; otherwise each non-action URL is
                            // added in order.
                            if (firstPhoto.isVideo) {
                                list.add(firstPhoto.videoUrl)
                                list.add(firstPhoto.url)
                            } else list.addAll(it.map { it.url })
                        }
                    }
            }
        }
        return list
    }

    fun setSelectorContent(content: String, itemId: Long = 0){
        // Writes the text straight into the bound TextView; the SelectorData item itself is not
        // changed.
        val index = mData.indexOfFirst { it is SelectorData && it.mId == itemId }
        getViewByPosition(index, R.id.selectedContentTv)?.let {
            (it as TextView).text = content
        }
    }

    // At most 9 images; the add-action item is dropped once the limit is reached
    fun addImages(urls: List<String>) {
        val count = getImageCount()
        // Nothing happens when urls is empty or the grid already holds 9 images.
        if (urls.isNotEmpty() && count != 9) {
            val totalCount = count + urls.size
            addMediaItem{list, adapter, _ ->
                when {
                    // With 6 images and 3 urls, the add-action item is replaced by the 3 new
                    // entries, filling the grid.
                    totalCount == 9 -> {
                        val actionIndex = list.indexOfFirst { it.isAction }
                        list.removeAt(actionIndex)
                        urls.forEachIndexed { i, url ->
                            // The urls go in, in order, where the add-action item was.
                            list.add(actionIndex + i, MediaItemData(url))
                        }
                        adapter.notifyItemRemoved(actionIndex)
                        adapter.notifyItemRangeInserted(actionIndex, urls.size)
                    }
                    totalCount < 9 -> {
                        val actionIndex = list.indexOfFirst { it.isAction }
                        urls.forEachIndexed { i, url ->
                            list.add(actionIndex + i, MediaItemData(url))
                        }
                        adapter.notifyItemRangeInserted(actionIndex, urls.size)
                    }
                    // With 7 images and 4 urls, totalCount is 11 and addCount is 4 - (11 - 9) = 2,
                    // so only the first two urls are added.
                    totalCount > 9 -> {
                        val actionIndex = list.indexOfFirst { it.isAction }
                        adapter.remove(actionIndex)
                        val addCount = urls.size - (totalCount - 9)
                        for (i in 0 until addCount) {
                            list.add(actionIndex + i, MediaItemData(urls[i]))
                        }
                        adapter.notifyItemRangeInserted(actionIndex, addCount)
                    }
                }
            }
        }
    }

    fun addVideo(videoUrl: String, coverUrl: String? = null) {
        if (coverUrl == null) {
            // When no cover is given, one is first taken from the video by
            // VideoUtils.getVideoCover, and the grid is filled in the callback with that path.
            CampusExecutor.lift({
                VideoUtils.getVideoCover(videoUrl)
            }) { path ->
                addMediaItem { list, adapter, _->
                    list.clear()
                    // A video replaces every entry, the add action included, so the grid holds
                    // only this one item.
                    list.add(MediaItemData(path, true, videoUrl))
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            addMediaItem { list, adapter, _ ->
                list.clear()
                list.add(MediaItemData(coverUrl, true, videoUrl))
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun addMediaItem(
        action: (MutableList<MediaItemData>, MediaItemProvider.MediaAdapter, Int) -> Unit
    ) {
        // The media grid is a nested RecyclerView inside the MediaData row. While that row is not
        // bound, the list is changed through a detached adapter and the row shows it when bound.
        val index = mData.indexOfFirst { it is MediaData }
        // Without a MediaData row the action is never run.
        if (index != -1) {
            val list = (mData[index] as MediaData).medias
            val recyclerView = getViewByPosition(index, R.id.recyclerView) as RecyclerView?
            action(list, recyclerView?.adapter as? MediaItemProvider.MediaAdapter
                ?: mediaItemProvider.MediaAdapter().apply { setNewData(list) }, index)
            // index is an mData index, so headerLayoutCount is added to turn it into the outer
            // adapter position that notifyItemChanged expects.
            if (recyclerView == null) notifyItemChanged(index + headerLayoutCount)
        }
    }
}
