/*
 * A Toolbar that puts an inflated custom layout in place of its own title area, with a back
 * button, a title text, a right-hand action text and a right icon. Both constructors call init,
 * which inflates and adds that layout, zeroes the content insets, wires the back button to the
 * host activity's back press and then applies the XML attributes. Every setter looks up its child
 * view by id on each call, and the title setters post their change to the view's message queue.
 * onMeasure takes the bar's height from the inflated layout.
 */
package com.wellarel.code.ui

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.wellarel.code.R
import com.wellarel.code.utils.contextToActivity

class CompatTitleBar : androidx.appcompat.widget.Toolbar {

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        init(context, attr)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        init(context, attr)
    }

    /**
     * Root of the inflated layout. It is assigned in init and read by onMeasure and
     * animateLayoutChanges, so both depend on init having run first.
     */
    lateinit var contentView: ViewGroup

    fun init(context: Context, attr: AttributeSet?) {
        // Inflated with attachToRoot false so its layout params come from this Toolbar, then
        // attached explicitly by addView.
        contentView = LayoutInflater.from(context).inflate(R.layout.merged_toolbar, this, false) as ViewGroup

        addView(contentView)
        // Zero insets let the custom layout start at the very left edge instead of after the
        // Toolbar's default start inset.
        setContentInsetsAbsolute(0, 0)
        findViewById<BackButton>(R.id.toolbarNavigateIv).setOnClickListener {
            // contextToActivity returns a nullable value; when it is null, the tap does nothing.
            it.context.contextToActivity()?.onBackPressed()
        }

        attr?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.TitleBar)
            // The left icon is replaced only when the attribute yields a drawable; otherwise the
            // layout's own icon stays.
            typedArray.getDrawable(R.styleable.TitleBar_titlebar_left_icon)?.let { drawable ->
                findViewById<BackButton>(R.id.toolbarNavigateIv).setImageDrawable(drawable)
            }
            // The stock Toolbar title and titleTextColor attributes are copied onto the custom
            // title view only when rendering in a layout editor.
            if (isInEditMode) {
                // This inner array shadows the outer one and is recycled on its own, so the outer
                // array is still readable afterwards.
                val typedArray =
                    context.obtainStyledAttributes(it, R.styleable.Toolbar)
                typedArray.getString(R.styleable.Toolbar_title)?.let { title ->
                    findViewById<TextView>(R.id.toolbarTitleTv).text = title
                }
                // The colour is applied only when the attribute is set, opaque white included.
                typedArray.getColor(R.styleable.Toolbar_titleTextColor, -1)
                    .takeIf {
                        typedArray.hasValue(R.styleable.Toolbar_titleTextColor)
                    }
                    ?.let { color ->
                        findViewById<TextView>(R.id.toolbarTitleTv).setTextColor(color)
                    }
                typedArray.recycle()
            }
            // getString gives null for an unset attribute, which clears the right text.
            typedArray.getString(R.styleable.TitleBar_titlebar_right_text)
                .let { rightStr ->
                    findViewById<TextView>(R.id.toolbarActionTv).text = rightStr
                }
            // The -1 default is discarded unless hasValue confirms the attribute exists, so any
            // explicit colour, white included, is applied.
            typedArray.getColor(R.styleable.TitleBar_titlebar_right_text_color, -1).takeIf {
                typedArray.hasValue(R.styleable.TitleBar_titlebar_right_text_color)
            }?.let {
                findViewById<TextView>(R.id.toolbarActionTv).setTextColor(it)
            }
            // The icon is made visible only when the attribute supplies a drawable; otherwise its
            // visibility is left as in the layout.
            typedArray.getDrawable(R.styleable.TitleBar_titlebar_right_icon)?.let {
                findViewById<ImageView>(R.id.iv_right).setImageDrawable(it)
                findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
            }
            if (typedArray.getBoolean(R.styleable.TitleBar_titlebar_hide_back_btn, false)) {
                hideBackBtn()
            }
            typedArray.recycle()
        }
    }

    /**
     * Setting the text also forces the action text visible, even if it was hidden before.
     */
    fun setRightText(rightText: CharSequence?) {
        findViewById<TextView>(R.id.toolbarActionTv).isVisible = true
        findViewById<TextView>(R.id.toolbarActionTv).text = rightText
    }

    fun setRightIcon(@DrawableRes resId: Int) {
        if (resId == 0) {
            findViewById<ImageView>(R.id.iv_right).setImageDrawable(null)
        }
        findViewById<ImageView>(R.id.iv_right).setImageResource(resId)
    }

    fun getTitleTextView() = findViewById<TextView>(R.id.toolbarTitleTv)

    fun getLeftButton(): ImageView = findViewById<BackButton>(R.id.toolbarNavigateIv)

    /**
     * The update is posted, so reading the title view right after this call still returns the old
     * text.
     */
    override fun setTitle(currentTitle: CharSequence?) {
        post {
            findViewById<TextView>(R.id.toolbarTitleTv)?.text = currentTitle
        }
    }

    override fun setTitle(currentTitle: Int) {
        post {
            findViewById<TextView>(R.id.toolbarTitleTv)?.setText(currentTitle)
        }
    }

    /**
     * super keeps the Toolbar's own title colour in step, while the custom title view gets the
     * colour on the next message-queue pass.
     */
    override fun setTitleTextColor(color: Int) {
        super.setTitleTextColor(color)
        post {
            findViewById<TextView>(R.id.toolbarTitleTv).setTextColor(color)
        }
    }

    /**
     * Kotlin picks this overload for String arguments, and it updates the text immediately, unlike
     * the CharSequence override, which posts.
     */
    fun setTitle(currentTitle: String) {
        findViewById<TextView>(R.id.toolbarTitleTv)?.text = currentTitle
    }

    fun hideBackBtn() {
        findViewById<BackButton>(R.id.toolbarNavigateIv)?.visibility = View.GONE
    }

    fun setRightIconClickListener(listener: OnClickListener) {
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(listener)
    }

    fun setRightIconVisible(isShow: Boolean) {
        findViewById<ImageView>(R.id.iv_right).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRightTextVisible(isShow: Boolean) {
        findViewById<TextView>(R.id.toolbarActionTv).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * isShow defaults to true, so attaching a listener also shows the action text.
     */
    fun rightTextClickListener(listener: OnClickListener, isShow: Boolean = true) {
        setRightTextVisible(isShow)
        findViewById<TextView>(R.id.toolbarActionTv).setOnClickListener(listener)
    }

    /**
     * super measures the children, contentView included; the height is then replaced by
     * contentView's measured height while the measured width is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = with(contentView) {
            measuredHeight
        }
        setMeasuredDimension(measuredWidth, height)
    }

    fun animateLayoutChanges(animate: Boolean) {
        if (animate) {
            // A LayoutTransition animates children added, removed or changing visibility inside
            // contentView; null turns this off.
            contentView.layoutTransition = LayoutTransition()
        } else {
            contentView.layoutTransition = null
        }
    }
}
