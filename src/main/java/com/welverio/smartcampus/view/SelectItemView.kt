/*
 * A row that shows a description label and a content text, each seeded from an XML attribute at
 * construction and left empty when that attribute is absent. Callers can replace either text
 * later, and getContent reads back whatever the content view currently shows.
 */
package com.welverio.smartcampus.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.extensions.R

class SelectItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_select_item, this, true)
        // The `!!` means a null context throws here.
        context!!.obtainStyledAttributes(attrs, R.styleable.SelectItemView)
                .run {
                    val describe = getString(R.styleable.SelectItemView_textDescribe)
                            ?: String.empty()
                    val content = getString(R.styleable.SelectItemView_textContent)
                            ?: String.empty()
                    // Recycling the attributes before the setters is fine because both strings are
                    // already copied into locals.
                    recycle()
                    setTitle(describe)
                    setContent(content)
                }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.describeTv).text = title
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.contentTv).text = content
    }

    /**
     * Returns the displayed text as a String, so text set through setContent or directly on the
     * view comes back the same way.
     */
    fun getContent(): String {
        return findViewById<TextView>(R.id.contentTv).text.toString()
    }
}
