package com.welverio.smartcampus.common.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welverio.smartcampus.common.R

/**
 * 用于显示空状态视图
 */

class TipView : FrameLayout {

    constructor(context: Context) : super(context) {
        this.init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init(context)
    }

    private fun init(context: Context) {
        mInflater = LayoutInflater.from(context)
        // Animates the swap when one tip layout replaces another.
        this.layoutTransition = LayoutTransition()
        // Layout preview shows the class dynamic tip.
        if (this.isInEditMode) {
            showTip(TipView.NO_CLASS_DYNAMIC)
        }
    }

    /**
     * 显示Tip状态视图
     * @param type
     */
    fun showTip(type: Int) {
        // Same type returns early so the layout is not inflated again; mType starts at -1, so the
        // first call always inflates.
        if (mType == type) {
            return
        }
        mType = type
        this.removeAllViews()
        // Unmapped types such as NONE read as 0, leaving the view empty after removeAllViews.
        val layoutRes = mSparseIntArray[type]
        if (layoutRes > 0) {
            mInflater!!.inflate(layoutRes, this, true)
        }
    }

    fun getType(): Int {
        return mType
    }

    private var mInflater: LayoutInflater? = null
    private var mType = -1

    companion object{
        const val NONE = -2
        const val NO_DATA_COMMON = 0x0001
        const val NO_NETWORK = 0x0002
        const val NO_CLASS_DYNAMIC = 0x0004
        const val NO_ACTIVE_CENTER_DATA = 0x0008
        const val NO_CLASS_NOTICE = 0x0010
        const val NO_CLASS_VOTE = 0x0020
        const val NO_HOMEWORK = 0x0040
        const val NO_MY_DYNAMIC = 0x0080
        const val NO_MY_PHOTO = 0x0100
        const val NO_SCHOOL_NOTICE = 0x0200
        const val NO_SUBMIT_HOMEWORK = 0x0400
        const val NO_CLASS_DYNAMIC_MY = 0x0800

        /**
         * 用于存储显示状态与其视图资源的对应关系
         */
        private val mSparseIntArray:SparseIntArray by lazy {
            // Shared by all instances through the companion and built on first use.
            SparseIntArray().apply{
                put(NO_CLASS_DYNAMIC, R.layout.layout_tip_empty_class_dynamic)
                put(NO_CLASS_DYNAMIC_MY, R.layout.layout_tip_empty_class_dynamic_my)
                put(NO_CLASS_NOTICE, R.layout.layout_tip_empty_class_bulletin)
                put(NO_CLASS_VOTE, R.layout.layout_tip_empty_class_vote)
                put(NO_NETWORK, R.layout.layout_tip_no_network_view)
                put(NO_HOMEWORK, R.layout.layout_tip_empty_home_work)
                put(NO_MY_DYNAMIC, R.layout.layout_tip_empty_my_publish_dynamic)
                put(NO_MY_PHOTO, R.layout.layout_tip_empty_photo_album)
                put(NO_SCHOOL_NOTICE, R.layout.layout_tip_empty_school_notice)
                put(NO_DATA_COMMON, R.layout.layout_tip_empty_common)
                put(NO_SUBMIT_HOMEWORK, R.layout.layout_tip_empty_home_work_submited)
            }
        }

        /**
         * Returns 0 for a type with no layout.
         */
        fun getLayoutByType(type:Int) = mSparseIntArray[type]

    }


}
