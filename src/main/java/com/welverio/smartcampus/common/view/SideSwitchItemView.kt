/*
 * A side-switch row that inflates layout_select_class into itself, then writes the title and the
 * selected value into its titleTv and selectedItemTv.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.common.R

/**
 * 侧边切换的条目
 */
class SideSwitchItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_select_class, this)
    }

    fun setTitle(title: String) {
        // The TextView is looked up by id on each call rather than cached.
        findViewById<TextView>(R.id.titleTv).text = title
    }

    fun setSelectedText(text: String) {
        findViewById<TextView>(R.id.selectedItemTv).text = text
    }
}
