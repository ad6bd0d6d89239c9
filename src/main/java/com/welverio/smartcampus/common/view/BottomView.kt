/*
 * A bottom bar inflated from a fixed layout that shows a line of text and a confirm button.
 * Callers set the text and attach the button's click listener from outside.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.welverio.smartcampus.common.R

class BottomView : LinearLayout {

    private var mTextView: TextView
    private var mButton: Button

    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated and
     * both fields are assigned on every path.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.bottom_layout, this, true)
        mTextView = findViewById(R.id.selectedItemsTv)
        mButton = findViewById(R.id.selectConfirmBtn)
    }

    fun setConfirmClickListener(listener: View.OnClickListener) {
        mButton.setOnClickListener(listener)
    }

    fun setText(text: CharSequence) {
        mTextView.text = text
    }
}
