package com.welverio.smartcampus.base.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.welverio.smartcampus.common.base.adapter.GridItemDecoration
import com.welverio.smartcampus.common.base.adapter.MediaData
import com.welverio.smartcampus.common.base.adapter.MediaItemData
import com.welverio.smartcampus.common.base.adapter.MultiItem
import com.welverio.smartcampus.common.utils.DeviceUtil
import com.welverio.smartcampus.extensions.R
import unnamed.loadImage

/**
 * listener gets the tapped view and whether it was the add slot; supportVideo only switches the
 * add slot's placeholder icon.
 */
class MediaItemProvider(
    private val listener: ((view: View, isAction: Boolean) -> Unit)? = null,
    var supportVideo: Boolean = false
) : BaseItemProvider<MediaData, BaseViewHolder>() {

    override fun viewType(): Int {
        return MultiItem.VIEW_TYPE_MEDIA;
    }

    override fun layout(): Int {
        return R.layout.item_recycler_view
    }

    override fun convert(helper: BaseViewHolder, data: MediaData, position: Int) {
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)

        // A new three-column grid and adapter are set up on every bind (the decoration only once
        // per view), so the inner list is rebuilt from data.medias each time.
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)

        val mMediaAdapter = MediaAdapter()

        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            GridItemDecoration(
                3,
                DeviceUtil.dp2px(8),
                false
            )
        )

        // isAction tells the caller whether the add slot or an existing media item was tapped.
        mMediaAdapter.setOnItemClickListener { adapter, view, i ->
            val selectData = adapter.getItem(i) as MediaItemData;
            listener?.invoke(view, selectData.isAction)
        }

        recyclerView.adapter = mMediaAdapter

        mMediaAdapter.setNewData(data.medias)
    }

    inner class MediaAdapter :
        BaseQuickAdapter<MediaItemData, BaseViewHolder>(R.layout.item_decor_video) {
        override fun convert(helper: BaseViewHolder, item: MediaItemData) {
            if (item.isAction) {
                helper.setImageResource(
                    R.id.videoCoverIv,
                    if (supportVideo)
                        R.drawable.application_uploadpictures
                    else
                        R.drawable.application_uploadphotos
                )
                    .setGone(R.id.videoPlayActionIv, false)
                    .setVisible(R.id.decor_delete, false)
            } else {
                helper.loadImage(R.id.videoCoverIv, item.url)
                    .setOnClickListener(R.id.decor_delete) {
                        // Read at click time, because earlier deletions shift positions after
                        // binding.
                        val position = helper.adapterPosition;
                        this.mData.removeAt(position)
                        notifyItemRemoved(position)
                        // Re-append the add button when the list no longer ends with one
                        if (this.mData.isEmpty() || !this.mData.last().isAction) {
                            this.addData(MediaItemData(isAction = true));
                        }
                    }
                    .setVisible(R.id.decor_delete, true)
                    .setGone(R.id.videoPlayActionIv, item.isVideo)
            }
        }

    }
}
