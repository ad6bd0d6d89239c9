/*
 * Builds a title bar by inflating R.layout.merged_toolbar into itself and setting up its back
 * button, title text, right-hand action text and right icon from TitleBar XML attributes. Both
 * constructors run init, which makes the back button call onBackPressed on the activity behind the
 * context and applies the attributes. In the layout editor only, init also previews the Toolbar
 * title attributes. After that, every setter looks its child up again by id, so the layout must
 * keep the ids toolbarNavigateIv, toolbarTitleTv, toolbarActionTv and iv_right.
 */
package com.wellarel.code.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.wellarel.code.R
import com.wellarel.code.utils.contextToActivity

/**
 * Only the XML constructors exist, so creating this view in code needs an AttributeSet.
 */
class TitleBar : FrameLayout {

    constructor(context: Context, attributeSet: AttributeSet, style: Int) : super(context, attributeSet, style) {
        init(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    fun init(context: Context, attributeSet: AttributeSet?) {
        // With attachToRoot true the children join this view and inflate returns this view itself,
        // so lookups on view and on this find the same children.
        val view = LayoutInflater.from(context).inflate(R.layout.merged_toolbar, this, true)
        // If contextToActivity yields null, the tap does nothing.
        view.findViewById<BackButton>(R.id.toolbarNavigateIv).setOnClickListener { v ->
            v.context.contextToActivity()?.onBackPressed()
        }

        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TitleBar)
            val btDrawable = typedArray.getDrawable(R.styleable.TitleBar_titlebar_left_icon)
            if (btDrawable != null) {
                findViewById<BackButton>(R.id.toolbarNavigateIv).setImageDrawable(btDrawable)
            }
            // isInEditMode is true only in the layout editor preview, so the Toolbar title and
            // titleTextColor attributes are never read at runtime.
            if (isInEditMode) {
                val sytle = context.obtainStyledAttributes(attributeSet, R.styleable.Toolbar)
                val title = sytle.getString(R.styleable.Toolbar_title)
                val titleTextColor = sytle.getColor(R.styleable.Toolbar_titleTextColor, -0x1)
                if (title != null) {
                    findViewById<TextView>(R.id.toolbarTitleTv).text = title
                }
                if (sytle.hasValue(R.styleable.Toolbar_titleTextColor)) {
                    findViewById<TextView>(R.id.toolbarTitleTv).setTextColor(titleTextColor)
                }
                sytle.recycle()
            }

            val titleTextColor = typedArray.getColor(R.styleable.TitleBar_titlebar_title_textColor, -0x1)
            // The color is applied only when the attribute is set, so the fallback passed to
            // getColor never reaches the view.
            if (typedArray.hasValue(R.styleable.TitleBar_titlebar_title_textColor)) {
                setTitleTextColor(titleTextColor)
            }
            val rightTextStr = typedArray.getString(R.styleable.TitleBar_titlebar_right_text)
            // Missing or blank text leaves toolbarActionTv at whatever visibility the layout gives
            // it.
            if (rightTextStr != null && rightTextStr.isNotBlank()) {
                findViewById<TextView>(R.id.toolbarActionTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbarActionTv).text = rightTextStr
            }
            val rightTextColor = typedArray.getColor(R.styleable.TitleBar_titlebar_right_text_color, -0x1)
            if (typedArray.hasValue(R.styleable.TitleBar_titlebar_right_text_color)) {
                findViewById<TextView>(R.id.toolbarActionTv).setTextColor(rightTextColor)
            }

            // This runs after the edit-mode block, so titlebar_title replaces any Toolbar title
            // there. When the attribute is absent, getString returns null and the title is set
            // empty.
            val title = typedArray.getString(R.styleable.TitleBar_titlebar_title)
            findViewById<TextView>(R.id.toolbarTitleTv).text = title
            val rightdrawable = typedArray.getDrawable(R.styleable.TitleBar_titlebar_right_icon)
            // The right icon is made visible only when a drawable is given; otherwise iv_right
            // keeps its layout visibility.
            if (rightdrawable != null) {
                findViewById<ImageView>(R.id.iv_right).setImageDrawable(rightdrawable)
                findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
            }
            val hideBackBtn = typedArray.getBoolean(R.styleable.TitleBar_titlebar_hide_back_btn, false)
            if (hideBackBtn) {
                hideBackBtn()
            }
            // Recycled only after the last read; typedArray must not be touched after this.
            typedArray.recycle()
        }
    }

    fun setRightText(rightText: CharSequence?) {
        // Shows the action text even when rightText is null.
        findViewById<TextView>(R.id.toolbarActionTv).visibility = VISIBLE
        findViewById<TextView>(R.id.toolbarActionTv).text = rightText
    }

    fun setRightIcon(resId: Int) {
        if (resId == 0) {
            findViewById<ImageView>(R.id.iv_right).setImageDrawable(null)
        }
        findViewById<ImageView>(R.id.iv_right).setImageResource(resId)
    }

    fun getTitleTextView(): TextView? {
        return findViewById(R.id.toolbarTitleTv)
    }

    fun getLeftButton(): ImageView {
        return findViewById<BackButton>(R.id.toolbarNavigateIv)
    }

    /**
     * Posted to the view's message queue, so the text changes later. A setTitle(String) call made
     * in the meantime is applied first and then overwritten by this one.
     */
    fun setTitle(title: CharSequence?) {
        post {
            findViewById<TextView>(R.id.toolbarTitleTv)?.text = title
        }
    }

    /**
     * Also posted, with the same ordering as the CharSequence overload.
     */
    fun setTitle(resId: Int) {
        post {
            findViewById<TextView>(R.id.toolbarTitleTv)?.setText(resId)
        }
    }

    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv).setTextColor(color)
    }

    /**
     * Kotlin resolves String arguments to this overload, which applies at once, unlike the posted
     * CharSequence and resource versions.
     */
    fun setTitle(text: String) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.text = text
    }

    fun hideBackBtn() {
        val view = findViewById<BackButton>(R.id.toolbarNavigateIv)
        // GONE also removes the button's space from the layout.
        view?.visibility = GONE
    }

    fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.toolbarTitleTv).setTextColor(color)
    }

    fun setRightIconClickListener(listener: OnClickListener) {
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(listener)
    }

    fun setRightIconVisible(isShow: Boolean) {
        findViewById<ImageView>(R.id.iv_right).visibility = if (isShow) VISIBLE else GONE
    }

    fun setRightTextVisible(isShow: Boolean) {
        findViewById<TextView>(R.id.toolbarActionTv).visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * visible defaults to true, so attaching a listener also shows the text unless false is
     * passed.
     */
    fun rightTextClickListener(listener: OnClickListener, visible: Boolean = true) {
        setRightTextVisible(visible)
        findViewById<TextView>(R.id.toolbarActionTv).setOnClickListener(listener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Re-applies the width and height that super computed, so the bar measures like a plain
        // FrameLayout.
        val textHeight = measuredHeight
        setMeasuredDimension(measuredWidth, textHeight)
    }

    fun animateLayoutChanges(animate: Boolean) {
        if (animate) {
            // A LayoutTransition animates this view's direct children as they are added, removed
            // or change visibility; null turns that off.
            layoutTransition = LayoutTransition()
        } else {
            layoutTransition = null
        }
    }
}
