/*
 * Hosts a post-composing form inflated from publish_layout: a content field, a title field and a
 * media grid that GridLayoutManager lays out three columns wide and MediaAdapter fills. Callers
 * feed the grid with addMedias or addImages and route gallery clicks through
 * setOnMediaClickListener. They read the result back with getTitle, getPublishContent and
 * getSelectedMedias. Field limits, grid visibility and the choose type can be set at any time
 * after construction.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welverio.smartcampus.common.R
import unnamed.gone
import unnamed.visible

/**
 * 发布动态-选择媒体
 */
class PublishMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Values for setType; only TYPE_INNER_CHOOSE changes the view, by hiding galleryIv.
     */
    companion object {
        const val TYPE_INNER_CHOOSE = 1
        const val TYPE_OUTER_CHOOSE = 2
    }

    private val mContent: EditText
    private val mTitle: EditText
    private val mRecyclerView: RecyclerView
    private val mAdapter: MediaAdapter

    private var mGalleryClickListener: View.OnClickListener? = null
    private var mSupportMedia = true
    private var mSpanCount = 3
    private var mType = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.publish_layout, this, true)
        mContent = findViewById(R.id.commonPublishContent)
        mTitle = findViewById(R.id.commonPublishTitle)
        mRecyclerView = findViewById(R.id.commonPublishMediaRv)

        // mSpanCount is read only here, so the grid's column count is fixed at construction.
        mRecyclerView.layoutManager = GridLayoutManager(context, mSpanCount)
        mAdapter = MediaAdapter().apply {
            setGalleryClickListener(mGalleryClickListener)
        }
        mRecyclerView.adapter = mAdapter

        if (!mSupportMedia) {
            mRecyclerView.gone()
        }
    }

    fun setSupportMediaContent(support: Boolean) {
        mSupportMedia = support
        if (support)
            mRecyclerView.visible()
        else
            mRecyclerView.gone()
    }

    /**
     * The type is always stored, but only TYPE_INNER_CHOOSE hides galleryIv; nothing here shows it
     * again, so a later call with another value leaves it hidden.
     */
    fun setType(type: Int) {
        this.mType = type
        if (type == TYPE_INNER_CHOOSE) {
            findViewById<ImageView>(R.id.galleryIv).gone()
        }
    }

    /**
     * Applied as maxEms, which bounds the field's width in ems of its text size, and as the
     * maximum number of characters.
     */
    fun setTitleLimit(limit: Int) {
        mTitle.maxEms = limit
        // Assigning a new array drops any input filters the layout had set on the title.
        mTitle.filters = arrayOf(InputFilter.LengthFilter(limit))
    }

    fun getTitle(): String {
        return mTitle.text.toString()
    }

    fun setContentLimit(limit: Int) {
        // Same pairing as setTitleLimit: a width bound in ems plus a LengthFilter cap on
        // characters, replacing earlier filters.
        mContent.maxEms = limit
        mContent.filters = arrayOf(InputFilter.LengthFilter(limit))
    }

    fun setOnMediaClickListener(listener: View.OnClickListener) {
        mGalleryClickListener = listener
        // The listener is stored and passed on at once, so the adapter uses it from this call
        // onward.
        mAdapter.setGalleryClickListener(listener)
    }

    fun addMedias(paths: List<MediaItem>) {
        mAdapter.addData(paths)
    }

    fun addImages(path: List<String>?) {
        // A null list is ignored; each path is wrapped as MediaItem(path) before being added.
        path?.let {
            mAdapter.addData(it.map { item -> MediaItem(item) })
        }
    }

    fun getSelectedMedias(): List<MediaItem> {
        return mAdapter.data
    }

    fun getPublishContent(): String {
        return mContent.text.toString()
    }

    fun setContentEnable(enable: Boolean) {

    }

    fun setTitleEnable(enable: Boolean) {

    }

    fun setMediaEnable(enable: Boolean) {

    }
}
