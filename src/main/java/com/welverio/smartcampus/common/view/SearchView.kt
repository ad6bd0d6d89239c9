/*
 * A search box inflated from search_layout: an EditText that forwards every text change to one
 * listener, and a delete icon that clears the field.
 */
package com.welverio.smartcampus.common.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.welverio.smartcampus.common.R

class SearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mSearchEdt: EditText
    private val mDeleteIv: ImageView

    /**
     * One listener only; setting a new one replaces it, and changes made before any listener is
     * set are dropped.
     */
    private var mListener: ((CharSequence) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.search_layout, this, true)
        mSearchEdt = findViewById(R.id.search_text)
        mDeleteIv = findViewById(R.id.delete)
        mDeleteIv.setOnClickListener {
            // Clearing the text also raises onTextChanged, so the listener then receives an empty
            // sequence.
            mSearchEdt.text = null
        }
        mSearchEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // s is the whole current text, not just the changed span.
                mListener?.invoke(s)
            }
        })
    }

    fun setTextChangedListener(listener: (CharSequence) -> Unit) {
        mListener = listener
    }
}
