/*
 * Hint dialog whose left button runs the optional leftClick callback and then dismisses, while the
 * right button only dismisses; leftClick is read when tapped, so it can be set after construction.
 */
package com.welverio.smartcampus.features.mine.temporary

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.welverio.smartcampus.R

class CodeHintDialog(context: Context): Dialog(context, R.style.Dialog){

    init {
        setContentView(R.layout.dialog_code_hint)
        findViewById<TextView>(R.id.left_btn).setOnClickListener {
            leftClick?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.right_btn).setOnClickListener { dismiss() }
    }

    var leftClick: (() -> Unit)? = null
}
