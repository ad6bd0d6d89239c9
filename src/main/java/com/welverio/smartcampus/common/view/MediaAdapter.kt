/*
 * Feeds a RecyclerView with picked media. In the inner mode it shows up to eight images followed
 * by a gallery cell, or a single video cover; each item cell has a delete button, and clicks on
 * the gallery cell go to the gallery listener. addData sets mData and mMediaType, calculateCount
 * sizes the list from them, and bindTypeInner decides for each position whether to draw an item or
 * the gallery cell.
 */
package com.welverio.smartcampus.common.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.R
import kotlin.math.min
import unnamed.gone
import unnamed.inflate
import unnamed.loadAvatar

class MediaAdapter : RecyclerView.Adapter<Holder>() {

    /**
     * Caps the number of cells at nine; addData stops at eight images, which leaves room for the
     * gallery cell.
     */
    private val IMAGE_ITEM_LIMIT = 9

    private val mUiType = 1                       // inner UI
    private var mMediaType = 0                  // 0-image, 1-video
    private val mData: MutableList<MediaItem> = mutableListOf()
    private var mGalleryListener: View.OnClickListener? = null
    val data: List<MediaItem> get() = mData

    /**
     * When no item has type 1 (video), items are appended only while fewer than 8 are held
     * (IMAGE_ITEM_LIMIT - 1). Otherwise the list is replaced by the first type-1 item and the mode
     * switches to 1.
     */
    fun addData(mediaItems: List<MediaItem>) {
        if (mUiType == 1) {
            val videoList = mediaItems.filter { it.type == 1 }
            if (videoList.isEmpty()) {
                mediaItems.forEach { if (mData.size < IMAGE_ITEM_LIMIT - 1) mData.add(it) }
                mMediaType = 0
            } else {
                mData.clear()
                mData.add(videoList[0])
                mMediaType = 1
            }
        } else if (mUiType == 2) {
            mData.addAll(mediaItems)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            parent.inflate(R.layout.item_decor_image)
        )
    }

    override fun getItemCount(): Int {
        return calculateCount()
    }

    /**
     * Positions past the data are the gallery cell; onCreateViewHolder ignores the type, so both
     * kinds use the same layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (mUiType == 1 && position >= mData.size) 1 else 0

    private fun calculateCount(): Int = when (mUiType) {
        1 -> {
            when {
                mData.isEmpty() -> 1
                // Three images give min(4, 9) = 4 cells, with the gallery cell at position 3;
                // eight images give min(9, 9) = 9, so the gallery cell still fits at position 8.
                mMediaType == 0 -> min(mData.size + 1, IMAGE_ITEM_LIMIT)
                else -> 1
            }
        }
        else -> {
            mData.size
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (mUiType) {
            1 -> bindTypeInner(holder, position)
            2 -> bindTypeOuter(holder, position)
        }
    }

    private fun bindTypeInner(holder: Holder, position: Int) {
        // In video mode the single cell shows the video's cover path, not its file path.
        if (mMediaType == 1 && mData.isNotEmpty()) {
            setupItemView(holder, mData[position].coverPath, position)
        } else if (mData.isNotEmpty() && mData.size < IMAGE_ITEM_LIMIT && position < mData.size) {
            setupItemView(holder, mData[position].path, position)
        } else {
            // Reached for an empty list and for the position after the last image.
            setupGalleryItem(holder.itemView)
        }
    }

    private fun bindTypeOuter(holder: Holder, position: Int) {
        setupItemView(holder, mData[position].path, position)
    }

    private fun setupItemView(holder: Holder, url: String?, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.image).apply { loadAvatar(url) }
        holder.itemView.findViewById<ImageView>(R.id.decor_delete).setOnClickListener {
            // position is captured at bind time; notifyDataSetChanged rebinds every cell, so each
            // delete button gets its new index after a removal.
            mData.removeAt(position)
            notifyDataSetChanged()
        }
    }

    private fun setupGalleryItem(decorateImageView: View) {
        decorateImageView.findViewById<ImageView>(R.id.image).apply { gone() }
        decorateImageView.findViewById<ImageView>(R.id.decor_delete)
            .setImageResource(R.drawable.ic_select_pictures)
        decorateImageView.setOnClickListener { mGalleryListener?.onClick(it) }
    }

    fun setGalleryClickListener(listener: View.OnClickListener?) {
        mGalleryListener = listener
    }
}
