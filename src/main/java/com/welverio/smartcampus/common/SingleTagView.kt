package com.welverio.smartcampus.common

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 单行标签
 *
 * Shows one small tag per item in a single row; tags that do not fit are clipped. Each call to
 * setData replaces the previous tags, and bind fills the TextView made for each item.
 */
class SingleTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setData(list: List<String>?, bind: (View, String) -> Unit) {
        removeAllViews()
        list?.forEach { item ->
            val tag = TextView(context).apply {
                setSingleLine()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setTextColor(Color.parseColor("#999999"))
                setBackgroundColor(Color.parseColor("#F5F5F5"))
                val h = dp(6)
                val v = dp(2)
                setPadding(h, v, h, v)
            }
            bind(tag, item)
            addView(tag, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                if (childCount > 0) leftMargin = dp(6)
            })
        }
    }

    fun setData(item: String, bind: (View, String) -> Unit) {
        setData(listOf(item), bind)
    }

    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
