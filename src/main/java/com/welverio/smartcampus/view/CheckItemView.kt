/*
 * A row view that inflates a title, a radio button and an edit icon into itself, seeds the title
 * and checked state from XML attributes once at construction, and lets callers change them or
 * react to icon taps; each setter looks its child view up by id on every call.
 */
package com.welverio.smartcampus.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.welverio.smartcampus.common.extensions.empty
import com.welverio.smartcampus.extensions.R

class CheckItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_check_view, this, true)
        // The `!!` means a null context throws here, so the XML-style constructor path needs a
        // real context.
        context!!.obtainStyledAttributes(attrs, R.styleable.CheckItemView)
            .run {
                val title = getString(R.styleable.CheckItemView_textTitle) ?: String.empty()
                // A row with no checked attribute starts checked, since the default is true.
                val isChecked = getBoolean(R.styleable.CheckItemView_checked, true)
                // Recycling before the setters is fine because both values are already copied into
                // locals.
                recycle()
                setTitle(title)
                setChecked(isChecked)
            }
    }

    fun setTitle(content: String) {
        findViewById<TextView>(R.id.titleTv).text = content
    }

    fun setChecked(check: Boolean) {
        findViewById<RadioButton>(R.id.checkedRb).run {
            isChecked = check
        }
    }

    /**
     * Each call replaces the icon's previous click listener.
     */
    fun setOnEditListener(listener: () -> Unit) {
        findViewById<ImageView>(R.id.editIv).setOnClickListener {
            listener()
        }
    }
}
