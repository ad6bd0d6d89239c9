/*
 * A compound row view that inflates a title icon, title text, content text, tip icon and four
 * divider views into itself, then sets them from the SelectLayout styleable's XML attributes. The
 * accessor methods look children up by id on each call, so callers can change text or images after
 * construction.
 */
package com.welverio.smartcampus.apps

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welverio.smartcampus.R

import unnamed.gone
import unnamed.visible

class SelectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_select_content, this, true)
        // When built from code without attributes, none of this runs, so dividers and icons keep
        // the visibility the inflated layout declares.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.SelectLayout)
            // Values are read by index within the styleable; divider flags default to false
            // (hidden) and icon flags default to true (shown).
            val showTopDivider = ta.getBoolean(9, false)
            val showBottomDivider = ta.getBoolean(4, false)
            val showShortTopDivider = ta.getBoolean(6, false)
            val showShortBottomDivider =
                ta.getBoolean(5, false)
            val showTitleIcon = ta.getBoolean(8, true)
            val showTipIcon = ta.getBoolean(7, true)
            val titleIcon = ta.getDrawable(2)
            val tipIcon = ta.getDrawable(3)
            val title = ta.getString(10)
            val hintTitle = ta.getString(11)
            val contentText = ta.getString(0)
            val hintContent = ta.getString(1)
            //设置图片
            titleIv().setImageDrawable(titleIcon)
            tipIv().setImageDrawable(tipIcon)
            if (!showTitleIcon) {
                titleIv().visibility = View.GONE
            }
            if (!showTipIcon) {
                tipIv().visibility = View.GONE
            }
            //设置分割线
            if (showTopDivider) {
                findViewById<View>(R.id.topDividerView).visible()
            } else {
                findViewById<View>(R.id.topDividerView).gone()
            }
            if (showBottomDivider) {
                findViewById<View>(R.id.bottomDividerView).visible()
            } else {
                findViewById<View>(R.id.bottomDividerView).gone()
            }
            if (showShortTopDivider) {
                findViewById<View>(R.id.shortTopDividerView).visible()
            } else {
                findViewById<View>(R.id.shortTopDividerView).gone()
            }
            if (showShortBottomDivider) {
                findViewById<View>(R.id.shortBottomDividerView).visible()
            } else {
                findViewById<View>(R.id.shortBottomDividerView).gone()
            }
            // An unset title or content string sets empty text, so the hint shows instead.
            titleTv().apply {
                text = title
                hint = hintTitle
            }
            contentTv().apply {
                text = contentText
                hint = hintContent
            }
            // The TypedArray is recycled only after every drawable and string has been read from
            // it.
            ta.recycle()
        }
    }

    fun titleIv() = findViewById<ImageView>(R.id.titleIv)
    fun titleTv() = findViewById<TextView>(R.id.titleTv)
    fun contentTv() = findViewById<TextView>(R.id.contentTv)
    fun tipIv() = findViewById<ImageView>(R.id.tipIv)
}
