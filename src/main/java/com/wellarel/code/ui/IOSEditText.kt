/*
 * Builds a search field by inflating layout_ios_edit into this layout, with a clear button beside
 * the text. One internal watcher forwards every text event to the optional textWatcher. After each
 * change it shows the clear button only while text is present. Tapping the button empties the
 * field, and the same watcher then hides the button.
 */
package com.wellarel.code.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.wellarel.code.R

class IOSEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Read on every event, so it can be set or replaced at any time; only one external watcher is
     * held.
     */
    var textWatcher: TextWatcher? = null

    init {
        init(attrs, defStyle)
    }

    fun getEditText(): EditText {
        return findViewById(R.id.et_search)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.layout_ios_edit, this, true)

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textWatcher?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                textWatcher?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                // A null s compares unequal to 0 and keeps the button visible; only length 0 hides
                // it.
                findViewById<ImageView>(R.id.btn_clear).visibility = if (s?.length == 0) View.GONE else View.VISIBLE
                textWatcher?.afterTextChanged(s)
            }
        })

        findViewById<ImageView>(R.id.btn_clear).setOnClickListener {
            findViewById<EditText>(R.id.et_search).setText("")
        }
    }
}
