/*
 * A labelled row inflated from a fixed layout, with a title, a content text and an action icon.
 * The title and content start from XML attributes, and callers can change them later. Each setter
 * looks up its child view again on every call.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.welverio.smartcampus.common.R
import com.welverio.smartcampus.common.extensions.empty
import unnamed.gone

class ChooseLayout : LinearLayoutCompat {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_choose_content, this, true)
        context.obtainStyledAttributes(attrs, R.styleable.ChooseLayout).run {
            // A missing attribute falls back to an empty string, so the TextViews are always given
            // a non-null value.
            val title = getString(R.styleable.ChooseLayout_contentTitle) ?: String.empty()
            val tips = getString(R.styleable.ChooseLayout_contentTips) ?: String.empty()
            recycle()
            // These calls come after recycle because the values have already been copied out of
            // the typed array.
            setTitle(title)
            setContent(tips)
        }
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleTv).text = title
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.contentTv).text = content
    }

    fun setContentColor(colorInt: Int) {
        findViewById<TextView>(R.id.contentTv).setTextColor(colorInt)
    }

    fun hideActionIv() {
        findViewById<ImageView>((R.id.actionIv)).gone()
    }

    /**
     * The hint shows only while the content text is empty.
     */
    fun setHint(hint: String) {
        findViewById<TextView>(R.id.contentTv).hint = hint
    }
}
