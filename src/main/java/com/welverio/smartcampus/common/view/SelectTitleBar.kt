package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.wellarel.code.utils.contextToActivity
import com.welverio.smartcampus.common.R

/**
 * 选择/编辑页面的标题栏：返回键、标题和右侧文字按钮
 *
 * Title, right text and its colour come from the titlebar_title, titlebar_right_text and
 * titlebar_right_text_color attributes; without a right text the button reads "确定". The back
 * key presses back on the hosting activity.
 */
class SelectTitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rightTv: TextView

    init {
        View.inflate(context, R.layout.view_select_title_bar, this)
        rightTv = findViewById(R.id.rightTv)
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            it.context.contextToActivity()?.onBackPressed()
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        findViewById<TextView>(R.id.titleTv).text =
            typedArray.getString(R.styleable.TitleBar_titlebar_title)
        val rightText = typedArray.getString(R.styleable.TitleBar_titlebar_right_text)
        if (!rightText.isNullOrBlank()) rightTv.text = rightText
        val rightTextColor = typedArray.getColor(R.styleable.TitleBar_titlebar_right_text_color, -1)
        if (typedArray.hasValue(R.styleable.TitleBar_titlebar_right_text_color)) rightTv.setTextColor(rightTextColor)
        typedArray.recycle()
    }

    var rightTextColor: Int
        get() = rightTv.currentTextColor
        set(value) = rightTv.setTextColor(value)

    /**
     * A disabled right text ignores taps.
     */
    fun setRightTextEnabled(enabled: Boolean) {
        rightTv.isEnabled = enabled
    }

    fun setRightTextClickListener(listener: OnClickListener) {
        rightTv.setOnClickListener(listener)
    }
}
