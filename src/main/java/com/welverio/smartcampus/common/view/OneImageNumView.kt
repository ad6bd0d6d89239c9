/*
 * Shows either an image with a "+N" count over it or a short block of text, inside the inflated
 * layout's card, and switches between them by visibility. The children are created lazily on the
 * first setImage or setContent call, added to the card and then kept. Later calls only toggle
 * visibility and update contents, so once both modes have been used, all three children stay in
 * the card with one mode visible.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.welverio.smartcampus.common.R
import unnamed.loadImage

/**
 * 图片 + +几
 */
class OneImageNumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_one_image_num, this, true)

    }

    private var iv: ImageView? = null
    private var tvNum: TextView? = null
    private var tvContent: TextView? = null

    fun setCornerRadius(radius: Float) {
        findViewById<CardView>(R.id.cv).radius = radius
    }

    /**
     * Calling setImage(url, 3) shows the image with "+3" over it; the content text, if it was ever
     * created, is hidden.
     */
    fun setImage(url: String?, imgNum: Int) {
        if (iv == null) {
            initImageView()
        }
        tvContent?.visibility = View.GONE
        iv?.visibility = View.VISIBLE
        tvNum?.visibility = View.VISIBLE
        iv?.loadImage(url)
        tvNum?.text = "+$imgNum"
    }

    fun setContent(text: String) {
        if (tvContent == null) {
            initContentTextView()
        }
        // The null-safe calls skip the image and the count when setImage was never called.
        iv?.visibility = View.GONE
        tvNum?.visibility = View.GONE
        tvContent?.visibility = View.VISIBLE
        tvContent?.text = text
    }

    private fun initImageView() {
        iv = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        findViewById<CardView>(R.id.cv).addView(iv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // The count label is added after the image with the same full-size params, so it fills the
        // card and covers the image.
        tvNum = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(resources.getColor(R.color.colorPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setBackgroundColor(Color.parseColor("#661A1A1A"))
        }
        findViewById<CardView>(R.id.cv).addView(tvNum, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun initContentTextView() {
        tvContent = TextView(context).apply {
            gravity = Gravity.CENTER
            // Long text is cut to three lines ending with an ellipsis.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            val mid = resources.getDimensionPixelSize(R.dimen.mid)
            setPadding(mid, mid, mid, mid)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setBackgroundColor(resources.getColor(R.color.mainBg))
            setTextColor(resources.getColor(R.color.thirdText))
        }
        findViewById<CardView>(R.id.cv).addView(tvContent, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
